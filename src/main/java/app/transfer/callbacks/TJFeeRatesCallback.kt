/*
 * Applies fee rates for a transfer to Tajikistan and then prepares the screen. It picks the
 * current fee, starts loading cards for authorized users and fills fields from the launching
 * intent. The fee is chosen before CardsCallback runs, so it is matched against the first pay type
 * already in the list.
 */
package app.transfer.callbacks

import android.util.Log
import api.ApiService
import api.ClientFactory
import api.ConnectionErrorCallback
import api.ErrorMessages
import common.ui.getThemeAttrValue
import retrofit2.Call
import retrofit2.Response
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.cards.CardFeeItem
import tj.humo.transfer.data.remote.models.transfer.ResponseCardsFeeRates
import tj.humo.transfer.ui.payments.transfer.TransferToTJActivity
import utils.ViewUtils

class TJFeeRatesCallback(private val activity: TransferToTJActivity) : ConnectionErrorCallback<ResponseCardsFeeRates>(activity, true) {

    override fun onResponse(
        call: Call<ResponseCardsFeeRates>,
        response: Response<ResponseCardsFeeRates>
    ) {
        if (response.isSuccessful) {
            response.body()?.also { body ->
                activity.defaultCardFees = body.default
                activity.cardFees = body.withPrefix
                activity.currentFee = activity.defaultCardFees.firstOrNull {
                    // payTypes must hold at least one entry here, since index 0 is read; if no fee
                    // matches that card type and currency, the fee falls back to an empty
                    // CardFeeItem.
                    it.cardType == activity.payTypes[0].cardType && it.fromCurIso == activity.payTypes[0].currency
                } ?: CardFeeItem()
                activity.updateRateLabel()
                activity.binding.textFieldAmount.hint = activity.currentFee.amountLabel

                // For authorized users the loader stays on until CardsCallback hides it.
                if (activity.isAuthorized) {
                    val cardsCall = ClientFactory(activity, "").createClient().create(ApiService::class.java).getCards()
                    cardsCall.enqueue(CardsCallback(activity))
                } else {
                    ViewUtils.hideLoading()
                }

                val account = activity.intent.getStringExtra("account").orEmpty()
                // An account taken from the intent is filled in and prechecked right away.
                if (account.isNotEmpty()) {
                    activity.etAccount.setText(account)
                    activity.precheckAccount()
                }
                // An amount of 0.0 counts as not provided, so a zero amount never prefills the
                // field.
                val amount = activity.intent.getDoubleExtra("amount", 0.0)
                if (amount != 0.0) {
                    // A string template writes the Double, so an amount of 150 appears as 150.0.
                    activity.etAmount.setText("$amount")
                }
                activity.isPrecheckPassed = activity.intent.getBooleanExtra("is_prechecked", false)
                // The transfer button is enabled only when the intent marked the account as
                // prechecked and the amount is valid; otherwise its state is left unchanged.
                if (activity.isPrecheckPassed && activity.isAmountValid) {
                    activity.binding.btnTransfer.isEnabled = true
                    activity.binding.btnTransfer.setBackgroundResource(R.drawable.bg_btn_ripple)
                    activity.binding.btnTransfer.setTextColor(activity.getThemeAttrValue(android.R.attr.colorBackground))
                }
            }
        } else {
            ErrorMessages.showError(activity, response, true)
        }
    }

    override fun onFailure(call: Call<ResponseCardsFeeRates>, t: Throwable) {
        // A network failure logs the message and closes the screen.
        super.onFailure(call, t)

        Log.d("dh_logs", t.message.toString())
        activity.finish()
    }
}
