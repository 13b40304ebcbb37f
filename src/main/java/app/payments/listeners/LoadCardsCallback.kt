/*
 * Turns the saved-cards response into payment sources for VisaDirectPaymentActivity, then sets up
 * its form around the chosen source. Each card whose status is not "BLOCKED" is appended to
 * activity.payTypes. One entry is picked as activity.itemPayType from the intent extras, and the
 * card row, fee, currency-rate row, amount, account and optional pre-check are filled from that
 * choice. It writes straight into the activity's shared fields and views, so feeList,
 * senderReceiver and requiresPrecheck must be set first, as LoadServiceInfoCallback does before it
 * enqueues this callback.
 */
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
import utils.ViewUtils

/**
 * Passes hideLoader = false; the progress indicator is instead hidden explicitly at the end of
 * onResponse, after all the form work is done.
 */
class LoadCardsCallback(val activity: VisaDirectPaymentActivity) :
    ErrorToastCallback<CardsResponse>(activity, hideLoader = false) {

    /**
     * After the base handling, a transport failure closes the whole screen, since without a card
     * list no source can be selected.
     */
    override fun onFailure(call: Call<CardsResponse>, t: Throwable) {
        super.onFailure(call, t)
        activity.finish()
    }

    /**
     * Only a successful response with a body fills the form; an unsuccessful one shows the server
     * error with canAction = true, and both paths end by hiding the progress.
     */
    override fun onResponse(call: Call<CardsResponse>, response: Response<CardsResponse>) {
        if (response.isSuccessful) {
            response.body()?.let { cardsResponse ->
                for (card in cardsResponse.cards) {
                    // Blocked cards are skipped entirely, so they can never be selected below.
                    if (card.status == "BLOCKED") continue
                    // Cards are appended after any entries payTypes already holds, so the index
                    // positions used below count those entries too.
                    if (card.hasBalance) {
                        activity.payTypes.add(
                            ItemPayTypeDialog(
                                cardNumber = card.maskedPan,
                                cardHash = card.cardHash,
                                payType = "card",
                                label = card.label,
                                cardBrand = card.cardBrand,
                                cardType = card.cardType,
                                balance = formatMoneyFixed(card.currency, card.balance),
                                currency = card.currency,
                                brandLogo = card.logoUrl,
                                cardId = card.cardId,
                                embName = card.embName
                            )
                        )
                    } else {
                        // A card without a balance gets an empty balance string, which later hides
                        // tvCardBalance.
                        activity.payTypes.add(
                            ItemPayTypeDialog(
                                cardNumber = card.maskedPan,
                                cardHash = card.cardHash,
                                payType = "card",
                                label = card.label,
                                cardBrand = card.cardBrand,
                                cardType = card.cardType,
                                balance = "",
                                currency = card.currency,
                                brandLogo = card.logoUrl,
                                cardId = card.cardId,
                                embName = card.embName
                            )
                        )
                    }
                }

                // Select card from intent arguments
                val fromCardType = activity.intent.getStringExtra("from_card_type")
                // Without these extras the id defaults to 0L and the type to null, which normally
                // matches no card and falls through to the first entry.
                val fromCardId = activity.intent.getLongExtra("from_card_id", 0L)

                // When the type extra equals "HALYK", the second payTypes entry is taken
                // unconditionally. Otherwise the entry matching both id and type wins: id 42 with
                // type "VISA" needs an entry with cardId 42 and cardType "VISA", and any miss
                // falls back to index 0.
                if (fromCardType != "HALYK") {
                    activity.itemPayType = activity.payTypes.firstOrNull {
                        it.cardId == fromCardId && it.cardType == fromCardType
                    } ?: activity.payTypes[0]
                } else {
                    activity.itemPayType = activity.payTypes[1]
                }

                // The label goes into tvPayTypeAmount; the masked-number, logo and balance rows
                // follow, each hidden or replaced when its value is empty.
                activity.binding.tvPayTypeAmount.text = activity.itemPayType.label

                if (activity.itemPayType.cardNumber.isNotEmpty()) {
                    // The card-number row is shown only when cardNumber is non-empty and not
                    // blank.
                    if (!activity.itemPayType.cardNumber.isBlank()) {
                        activity.binding.tvPayType.visibility = View.VISIBLE
                        // Shows a fixed prefix plus the last four characters of cardNumber, so a
                        // masked number ending in "1234" displays that prefix followed by "1234".
                        activity.binding.tvPayType.text =
                            "\u2022\u2022 ${activity.itemPayType.cardNumber.takeLast(4)}"
                    } else {
                        activity.binding.tvPayType.visibility = View.GONE
                    }
                } else {
                    activity.binding.tvPayType.visibility = View.GONE
                }

                // Entries without a logo URL get the local unattached-card drawable instead of a
                // server image.
                if (activity.itemPayType.brandLogo.isNotEmpty()) {
                    activity.binding.imgType.loadServerImageRounded(activity.itemPayType.brandLogo)
                } else {
                    activity.binding.imgType.setImageResource(R.drawable.image_unattached_card)
                }

                if (activity.itemPayType.balance.isNotEmpty()) {
                    activity.binding.tvCardBalance.visibility = View.VISIBLE
                    activity.binding.tvCardBalance.text = activity.itemPayType.balance
                } else {
                    activity.binding.tvCardBalance.visibility = View.GONE
                }

                // The fee is re-picked for the chosen source by matching card type and source
                // currency; with no match a default ServiceFeeItem() is used, so the hint and rate
                // below come from its defaults.
                activity.fee = activity.feeList.firstOrNull { it.cardType == activity.itemPayType.cardType && it.fromCurIso == activity.itemPayType.currency }
                    ?: ServiceFeeItem()

                // Clearing before the optional prefill below keeps an amount from a previous
                // selection from staying in the field.
                activity.binding.textFieldAmount.editText?.text?.clear()

                // The rate row is shown only when the fee converts between currencies. With
                // fromCurIso "USD" and toCurIso "TJS", it shows the num1 string, "USD =" and the
                // buy rate formatted in TJS; otherwise the row is hidden and its text emptied.
                val message = if (activity.fee.fromCurIso != activity.fee.toCurIso) {
                    activity.binding.llCurRate.visibility = View.VISIBLE
                    "${activity.resources.getString(R.string.num1)} ${activity.fee.fromCurIso} = ${formatMoneyWithCurrency(activity.fee.toCurIso, activity.fee.buy)}"
                } else {
                    activity.binding.llCurRate.visibility = View.GONE
                    ""
                }
                activity.binding.tvCurrencyrate.text = message

                activity.binding.textFieldAmount.hint = activity.fee.amountLabel

                // An amount extra is written as its absolute value, so -150.0 becomes "150.0",
                // while 0.0 leaves the field empty; the cursor is then moved to the end of
                // whatever text is there.
                val amount = activity.intent.getDoubleExtra("amount", 0.0)
                if (amount < 0) {
                    activity.binding.textFieldAmount.editText?.setText((amount * -1).toString())
                } else if (amount > 0) {
                    activity.binding.textFieldAmount.editText?.setText(amount.toString())
                }
                activity.binding.textFieldAmount.editText?.setSelection(
                    activity.binding.textFieldAmount.editText?.text.toString().length
                )

                activity.binding.textFieldReceiverInfo.editText?.setText(activity.senderReceiver.second)
                // The account from the intent is restored, and a pre-check for the selected card's
                // hash is started only when the service needs one and an account is present.
                val lastInput = activity.intent.getStringExtra("account") ?: ""
                activity.binding.textFieldAccount.editText?.setText(lastInput)
                if (activity.requiresPrecheck && lastInput.isNotEmpty()) {
                    activity.requestPreCheck(activity.itemPayType.cardHash)
                }
            }
        } else {
            ErrorMessages.showError(activity, response, canAction = true)
        }

        // ViewUtils.instance is created on demand so hideProgress always has an instance; this
        // runs after both successful and unsuccessful responses.
        if (ViewUtils.instance == null) {
            ViewUtils.instance = ViewUtils()
        }
        ViewUtils.instance!!.hideProgress()
    }
}
