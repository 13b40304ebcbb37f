/*
 * Turns the card-list reply into pay options and sets up the screen for the first one. Each card
 * that is not blocked is appended to the activity's payTypes. A starting option is then picked
 * from the launching intent's extras. Its number, logo, balance, fee, rate row and amount hint are
 * shown, and the account and amount fields are refilled from the intent. An error status shows a
 * message, a network failure closes the activity, and ViewUtils is reset after every response.
 */
package app.payment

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
import tj.humo.transfer.ui.more.paymentServices.PaymentActivity
import utils.ViewUtils

class CardsLoadCallback(val activity: PaymentActivity) : ErrorToastCallback<CardsResponse>(activity, false) {

    override fun onResponse(call: Call<CardsResponse>, response: Response<CardsResponse>) {
        if (response.isSuccessful) {
            response.body()?.let { data ->
                for (card in data.cards) {
                    // Blocked cards are never added, so they cannot be selected, and a
                    // from_card_id pointing at one falls through to the index 0 default below.
                    if (card.status == "BLOCKED") continue

                    // Only cards with a balance get a formatted balance string. The others get "",
                    // and the isNotEmpty check further down then hides tvCardBalance for them.
                    if (card.hasBalance) {
                        activity.payTypes.add(
                            ItemPayTypeDialog(
                                card.maskedPan, card.cardHash, "card", card.label,
                                card.cardBrand, card.cardType, formatMoneyFixed(card.currency, card.balance),
                                card.currency, card.logoUrl, card.cardId, card.embName
                            )
                        )
                    } else {
                        activity.payTypes.add(
                            ItemPayTypeDialog(
                                card.maskedPan, card.cardHash, "card", card.label,
                                card.cardBrand, card.cardType, "",
                                card.currency, card.logoUrl, card.cardId, card.embName
                            )
                        )
                    }
                }

                // A missing "account" extra becomes "". setText then clears the field, and the
                // pre-check is skipped.
                val accountExtra = activity.intent.getStringExtra("account") ?: ""
                activity.etAccount.setText(accountExtra)
                // checkSpecialService was set from hasPreCheck by ServiceInfoCallback before this
                // card request was sent.
                if (activity.checkSpecialService && accountExtra.isNotEmpty()) {
                    activity.preCheck(activity.getPaymentCardCode())
                }

                val cardType = activity.intent.getStringExtra("from_card_type")
                // When the extra is absent the id is 0. The search below then matches only a card
                // with cardId 0 and the same type, and otherwise falls back to index 0.
                val cardId = activity.intent.getLongExtra("from_card_id", 0)
                val isHumoCard = "HALYK" == cardType

                // "HALYK" always selects index 1, the built-in HALYK option onCreate adds after the
                // MVM one at index 0, so both indexes exist however few cards were added.
                activity.itemPayType = if (isHumoCard) {
                    activity.payTypes[1]
                } else {
                    // Both id and type must match. For example, type "VISA" with id 42 selects the
                    // VISA card with cardId 42, but if that card was blocked or not returned,
                    // payTypes[0] is used.
                    activity.payTypes.find { it.cardId == cardId && it.cardType == cardType }
                        ?: activity.payTypes[0]
                }

                activity.binding.tvPayTypeAmount.text = activity.itemPayType.label

                // A number that is empty or only whitespace hides tvPayType. Otherwise the last
                // four characters are shown, for example maskedPan ending in "1234" gives "••
                // 1234".
                if (activity.itemPayType.cardNumber.isNotEmpty() && !activity.itemPayType.cardNumber.isBlank()) {
                    activity.binding.tvPayType.visibility = View.VISIBLE
                    activity.binding.tvPayType.text = "•• " + activity.itemPayType.cardNumber.takeLast(4)
                } else {
                    activity.binding.tvPayType.visibility = View.GONE
                }

                // An option with an empty brandLogo gets the local unattached-card drawable
                // instead of a server image.
                if (activity.itemPayType.brandLogo.isNotEmpty()) {
                    loadServerImageRounded(activity.binding.imgType, activity.itemPayType.brandLogo)
                } else {
                    activity.binding.imgType.setImageResource(R.drawable.image_unattached_card)
                }

                if (activity.itemPayType.balance.isNotEmpty()) {
                    activity.binding.tvCardBalance.visibility = View.VISIBLE
                    activity.binding.tvCardBalance.text = activity.itemPayType.balance
                } else {
                    activity.binding.tvCardBalance.visibility = View.GONE
                }

                // The fee is re-chosen for the selected option by card type and source currency.
                // With no match it falls back to a default ServiceFeeItem rather than keeping the
                // fee ServiceInfoCallback picked for payTypes[0].
                activity.fee = activity.feeList.find {
                    it.cardType == activity.itemPayType.cardType && it.fromCurIso == activity.itemPayType.currency
                } ?: ServiceFeeItem()

                // Clearing first drops the amount default ServiceInfoCallback wrote, so the field
                // holds only the intent's amount, or nothing.
                activity.etAmount.text.clear()
                var buyValueText = ""
                // The rate row appears only when the source and target currencies differ. For
                // example, USD to TJS shows the num1 string, then " USD = ", then buy formatted in
                // TJS.
                if (activity.fee.fromCurIso != activity.fee.toCurIso) {
                    activity.binding.llCurRate.visibility = View.VISIBLE
                    buyValueText =
                        activity.resources.getString(R.string.num1) + " " + activity.fee.fromCurIso + " = " +
                                formatMoneyWithCurrency(activity.fee.toCurIso, activity.fee.buy)
                } else {
                    activity.binding.llCurRate.visibility = View.GONE
                }
                activity.binding.tvCurrencyrate.text = buyValueText
                activity.binding.textFieldAmount.hint = activity.fee.amountLabel

                // A negative amount is shown as its absolute value, so -50.0 becomes "50.0". A
                // zero or missing amount leaves the field empty.
                var amountExtra = activity.intent.getDoubleExtra("amount", 0.0)
                if (amountExtra < 0.0) {
                    amountExtra *= -1.0
                    activity.etAmount.setText(amountExtra.toString())
                } else if (amountExtra > 0.0) {
                    activity.etAmount.setText(amountExtra.toString())
                }
                // Puts the cursor after whatever text the field now holds, which is 0 when it is
                // empty.
                activity.etAmount.setSelection(activity.etAmount.text.toString().length)
            }
        } else {
            ErrorMessages.showError(activity, response, true)
        }
        ViewUtils.getInstance().reset()
    }

    /**
     * After the base callback's handling, the activity is closed, because no pay options or
     * selection were set up.
     */
    override fun onFailure(call: Call<CardsResponse>, t: Throwable) {
        super.onFailure(call, t)
        activity.finish()
    }
}
