package app.payments.listeners

import android.view.View
import api.ErrorMessages
import api.ErrorToastCallback
import common.ui.formatMoneyFixed
import common.ui.formatMoneyWithCurrency
import common.ui.loadServerImageRounded
import retrofit2.Call
import retrofit2.Response
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.cards.CardsResponse
import tj.humo.transfer.data.remote.models.service.ServiceFeeItem
import tj.humo.transfer.data.remote.models.transfer.ItemPayTypeDialog
import tj.humo.transfer.ui.payments.visaDirect.VisaDirectPaymentActivity
import ua.j_2
import ua.o
import utils.ViewUtils

class LoadCardsCallback(val activity: VisaDirectPaymentActivity) :
    ErrorToastCallback<CardsResponse>(activity, showToast = false) {

    /**
     * The screen cannot proceed without the card list, so it closes on failure.
     */
    override fun onFailure(call: Call<CardsResponse>, t: Throwable) {
        super.onFailure(call, t)
        activity.finish()
    }

    override fun onResponse(call: Call<CardsResponse>, response: Response<CardsResponse>) {
        if (response.isSuccessful) {
            response.body()?.let { cardsResponse ->
                for (card in cardsResponse.cards) {
                    // Blocked cards are left out of payTypes entirely, so they can never be
                    // selected below.
                    if (card.status == "BLOCKED") continue
                    if (card.hasBalance) {
                        activity.payTypes.add(
                            ItemPayTypeDialog(
                                cardNumber = card.maskedPan,
                                cardHash = card.cardHash,
                                payType = "card",
                                label = card.label,
                                brandLogo = card.cardBrand,
                                cardType = card.cardType,
                                balance = formatMoneyFixed(card.currency, card.balance),
                                currency = card.currency,
                                cardIcon = card.logoUrl,
                                cardId = card.cardId,
                                embName = card.embName
                            )
                        )
                    } else {
                        // A card without a balance gets an empty balance string, which later hides
                        // tvBalance.
                        activity.payTypes.add(
                            ItemPayTypeDialog(
                                cardNumber = card.maskedPan,
                                cardHash = card.cardHash,
                                payType = "card",
                                label = card.label,
                                brandLogo = card.cardBrand,
                                cardType = card.cardType,
                                balance = "",
                                currency = card.currency,
                                cardIcon = card.logoUrl,
                                cardId = card.cardId,
                                embName = card.embName
                            )
                        )
                    }
                }

                // Select card from intent arguments
                val fromCardType = activity.intent.getStringExtra("from_card_type")
                // 0L is the default when the extra is absent, so only a card whose cardId is 0
                // could match then.
                val fromCardId = activity.intent.getLongExtra("from_card_id", 0L)

                // The "HALYK" case always takes the second entry. This needs at least two pay
                // types, or an IndexOutOfBoundsException is thrown.
                if (fromCardType != "HALYK") {
                    activity.itemPayType = activity.payTypes.firstOrNull {
                        it.cardId == fromCardId && it.cardType == fromCardType
                    } ?: activity.payTypes[0]
                } else {
                    activity.itemPayType = activity.payTypes[1]
                }

                activity.binding.tvLabel.text = activity.itemPayType.label

                if (activity.itemPayType.cardNumber.isNotEmpty()) {
                    // The card-number row is shown only when cardNumber is non-empty and j_2.d1
                    // returns false for it.
                    if (!j_2.d1(activity.itemPayType.cardNumber)) {
                        activity.binding.tvCardNumber.visibility = View.VISIBLE
                        activity.binding.tvCardNumber.text =
                            "\u2022\u2022 ${o.K1(4, activity.itemPayType.cardNumber)}"
                    } else {
                        activity.binding.tvCardNumber.visibility = View.GONE
                    }
                } else {
                    activity.binding.tvCardNumber.visibility = View.GONE
                }

                if (activity.itemPayType.brandLogo.isNotEmpty()) {
                    activity.binding.imgType.loadServerImageRounded(activity.itemPayType.brandLogo)
                } else {
                    activity.binding.imgType.setImageResource(R.drawable.image_unattached_card)
                }

                if (activity.itemPayType.balance.isNotEmpty()) {
                    activity.binding.tvBalance.visibility = View.VISIBLE
                    activity.binding.tvBalance.text = activity.itemPayType.balance
                } else {
                    activity.binding.tvBalance.visibility = View.GONE
                }

                // Recomputes the fee for the selected card, since the one set on service-info load
                // used payTypes[0]. When no entry matches both cardType and currency, an empty
                // ServiceFeeItem is used.
                activity.feeItem = activity.feeList.firstOrNull { it.cardType == activity.itemPayType.cardType && it.fromCurIso == activity.itemPayType.currency }
                    ?: ServiceFeeItem()

                // The amount is cleared so a value typed for the previous fee item is not kept. It
                // may be refilled from the intent below.
                activity.binding.tilAmount.editText?.text?.clear()

                // The rate line appears only when the source and target currencies differ.
                val message = if (activity.feeItem.fromCurIso != activity.feeItem.toCurIso) {
                    activity.binding.layoutCurrencyRate.visibility = View.VISIBLE
                    "${activity.resources.getString(R.string.num1)} ${activity.feeItem.fromCurIso} = ${formatMoneyWithCurrency(activity.feeItem.toCurIso, activity.feeItem.buy)}"
                } else {
                    activity.binding.layoutCurrencyRate.visibility = View.GONE
                    ""
                }
                activity.binding.tvCurrencyRate.text = message

                activity.binding.tilAmount.hint = activity.feeItem.amountLabel

                val amount = activity.intent.getDoubleExtra("amount", 0.0)
                // A negative amount is shown as its absolute value, e.g. -150.0 becomes "150.0".
                // An amount of 0.0 leaves the field empty.
                if (amount < 0) {
                    activity.binding.tilAmount.editText?.setText((amount * -1).toString())
                } else if (amount > 0) {
                    activity.binding.tilAmount.editText?.setText(amount.toString())
                }
                // Puts the cursor after any prefilled text.
                activity.binding.tilAmount.editText?.setSelection(
                    activity.binding.tilAmount.editText?.text.toString().length
                )

                activity.binding.tilCardNumber.editText?.setText(activity.senderReceiver.value.cardNumber)
                val lastInput = activity.intent.getStringExtra("account") ?: ""
                activity.binding.tilAccount.editText?.setText(lastInput)
                // A precheck runs only when the service requires one and an account was passed in.
                if (activity.requiresPrecheck && lastInput.isNotEmpty()) {
                    activity.requestPreCheck(activity.itemPayType.cardHash)
                }
            }
        } else {
            ErrorMessages.showError(activity, response, showToast = true)
        }

        // Reached on both success and error, so the progress indicator is always hidden. The
        // shared instance is created lazily if absent.
        if (ViewUtils.instance == null) {
            ViewUtils.instance = ViewUtils()
        }
        ViewUtils.instance!!.hideProgress()
    }
}
