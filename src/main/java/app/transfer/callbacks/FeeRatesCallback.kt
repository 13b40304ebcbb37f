/*
 * Receives the transfer fees and rates and finishes setting up the transfer screen after the card
 * list has loaded. Both fee lists are stored on the activity. Any account number passed in is
 * filled in and prechecked. The source card is chosen from the intent extras. The current fee is
 * then resolved by card type, receiver pattern and currency, falling back to the default list and
 * then to an empty CardFeeItem. The selected card, the amount hint and the transfer button state
 * are redrawn. On every response path the shared loading indicator is hidden. A transport failure
 * closes the screen instead.
 */
package app.transfer.callbacks

import android.view.View
import api.ConnectionErrorCallback
import api.ErrorMessages.showError
import common.ui.getThemeAttrValue
import common.ui.loadServerImageRounded
import java.util.regex.Pattern
import retrofit2.Call
import retrofit2.Response
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.cards.CardFeeItem
import tj.humo.transfer.data.remote.models.transfer.ResponseCardsFeeRates
import tj.humo.transfer.ui.payments.transfer.TransferToRussiaActivity
import utils.ViewUtils

class FeeRatesCallback(@JvmField val activity: TransferToRussiaActivity) :
    ConnectionErrorCallback<ResponseCardsFeeRates>(activity, true) {

    /**
     * A transport failure closes the screen after the base class handling.
     */
    override fun onFailure(call: Call<ResponseCardsFeeRates>, t: Throwable) {
        super.onFailure(call, t)
        activity.finish()
    }

    override fun onResponse(
        call: Call<ResponseCardsFeeRates>,
        response: Response<ResponseCardsFeeRates>,
    ) {
        if (response.isSuccessful) {
            // Both fee lists replace whatever the activity held. withPrefix entries carry a
            // receiver pattern, and default entries are the fallbacks.
            response.body()?.let { res ->
                activity.fallbackFees = res.default
                activity.cardFees = res.withPrefix

                // Setting the text first means the fee match below reads this account from
                // etAccount.
                val accountNumber = activity.intent.getStringExtra("account").orEmpty()
                if (accountNumber.isNotEmpty()) {
                    activity.etAccount.setText(accountNumber)
                    activity.precheckCard(accountNumber)
                }

                val fromCardType = activity.intent.getStringExtra("from_card_type")
                // A missing id reads as 0L.
                val fromCardId = activity.intent.getLongExtra("from_card_id", 0L)

                // For "HALYK" the HALYK entry is taken whatever its id; the list may have none.
                if (fromCardType == "HALYK" && activity.itemList.any { it.cardType == "HALYK" }) {
                    activity.selectedCard = activity.itemList.first { it.cardType == "HALYK" }
                } else if (activity.itemList.isNotEmpty()) {
                    // Needs both the id and the type to match. Otherwise index 0 is used; with an
                    // empty list, selectedCard keeps its earlier value.
                    val exactMatch = activity.itemList
                        .firstOrNull { it.cardId == fromCardId && it.cardType == fromCardType }
                    activity.selectedCard = exactMatch ?: activity.itemList[0]
                }

                // Needs the same card type, the same currency and a pattern hit. find() accepts a
                // match anywhere in the raw account text, unlike a whole-string match. With a null
                // selectedCard, no item matches.
                val matchedFee = activity.cardFees.firstOrNull { feeItem ->
                    feeItem.cardType == activity.selectedCard?.cardType &&
                            Pattern.compile(feeItem.receiverCardRegExp)
                                .matcher(activity.etAccount.getRawText().toString())
                                .find() &&
                            feeItem.fromCurIso == activity.selectedCard?.currency
                }

                // Fallback chain: a pattern match wins. Otherwise the first default entry with the
                // same type and currency is used, and otherwise an empty CardFeeItem, so
                // currentFee is never null.
                activity.currentFee = matchedFee ?: activity.fallbackFees
                    .firstOrNull {
                        it.cardType == activity.selectedCard?.cardType &&
                                it.fromCurIso == activity.selectedCard?.currency
                    } ?: CardFeeItem()

                // Runs after currentFee is assigned, so it sees the fee just chosen.
                activity.updateCurrencyRate()

                // Redraws the card row only when a card is selected; with none, the card row and
                // the button are left untouched.
                activity.selectedCard?.let { card ->
                    activity.binding.tvPayTypeAmount.text = card.label
                    activity.binding.tvPayType.visibility = View.VISIBLE
                    activity.binding.tvPayType.text = "•• ${card.cardNumber.takeLast(4)}"

                    if (card.balance.isNotEmpty()) {
                        activity.binding.tvCardBalance.visibility = View.VISIBLE
                        activity.binding.tvCardBalance.text = card.balance
                    } else {
                        activity.binding.tvCardBalance.visibility = View.GONE
                    }

                    // An empty logo URL gets a grey placeholder instead of a network load.
                    if (card.brandLogo.isNotEmpty()) {
                        activity.binding.imgType.loadServerImageRounded(card.brandLogo)
                    } else {
                        activity.binding.imgType.setImageResource(R.drawable.bg_grey_radius_4)
                    }

                    activity.binding.textFieldAmount.hint = activity.currentFee.amountLabel
                    // Uses the flag values held before is_prechecked is read below.
                    if (activity.isPrecheckPassed && activity.isAmountValid) {
                        activity.binding.btnTransfer.isEnabled = true
                        activity.binding.btnTransfer.setBackgroundResource(R.drawable.bg_btn_ripple)
                        val textColorFeedback =
                            activity.getThemeAttrValue(android.R.attr.colorBackground)
                        activity.binding.btnTransfer.setTextColor(textColorFeedback)
                    } else {
                        activity.binding.btnTransfer.isEnabled = false
                        activity.binding.btnTransfer.setBackgroundResource(R.drawable.bg_btn_grey)
                        val textColorFeedbackForDisabled = activity.getThemeAttrValue(R.attr.grey600)
                        activity.binding.btnTransfer.setTextColor(textColorFeedbackForDisabled)
                    }
                }

                val amount = activity.intent.getDoubleExtra("amount", 0.0)
                if (amount != 0.0) {
                    // Written via toString, so 150.0 appears as "150.0".
                    activity.etAmount.setText(amount.toString())
                }
                // Replaces isPrecheckPassed with the extra, which is false when absent, whatever
                // value it held before.
                activity.isPrecheckPassed = activity.intent.getBooleanExtra("is_prechecked", false)

                activity.binding.textFieldAmount.hint = activity.currentFee.amountLabel
                // This second check can only enable the button, and it also requires a selected
                // card.
                if (activity.isPrecheckPassed && activity.isAmountValid && activity.selectedCard != null) {
                    activity.binding.btnTransfer.isEnabled = true
                    activity.binding.btnTransfer.setBackgroundResource(R.drawable.bg_btn_ripple)
                    val textColorFeedback =
                        activity.getThemeAttrValue(android.R.attr.colorBackground)
                    activity.binding.btnTransfer.setTextColor(textColorFeedback)
                }
            }
        } else {
            showError(activity, response, true)
        }
        // Make sure the shared instance exists before the static call
        if (ViewUtils.instance == null) {
            ViewUtils.instance = ViewUtils()
        }
        // Reached after both successful and unsuccessful responses, but not from onFailure.
        ViewUtils.hideLoading()
    }
}
