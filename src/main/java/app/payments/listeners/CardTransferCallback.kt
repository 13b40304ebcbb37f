/*
 * Handles the server's reply to a card transfer started from VisaDirectPaymentActivity. A
 * successful reply with a body is routed by the activity's card type. For KM and VISA cards, HTTP
 * 200 shows the success dialog, and HTTP 202 opens an OTP sheet whose OtpVerifiedHandler shows
 * that same dialog once verification passes. Other card types open TransferWebActivity with the
 * payment URL. Failed replies go to ErrorMessages.showError.
 */
package app.payments.listeners

import android.content.Intent
import transfer.confirm.ConfirmOtpSheet
import api.ErrorMessages
import api.ErrorToastCallback
import retrofit2.Call
import retrofit2.Response
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.transfer.ResponseNeedToVerify
import tj.humo.transfer.data.remote.models.transfer.ResponseTransfer
import tj.humo.transfer.ui.payments.transfer.TransferWebActivity
import tj.humo.transfer.ui.payments.visaDirect.VisaDirectPaymentActivity
import utils.ViewUtils

class CardTransferCallback(private val activity: VisaDirectPaymentActivity) :
    ErrorToastCallback<ResponseTransfer>(activity, true) {

    override fun onResponse(call: Call<ResponseTransfer>, response: Response<ResponseTransfer>) {
        if (response.isSuccessful) {
            val transfer = response.body()
            if (transfer != null) {
                // KM and VISA cards are confirmed in the app, other cards are paid on a web page
                if (activity.itemPayType.cardType == "KM" || activity.itemPayType.cardType == "VISA") {
                    // Other status codes on a successful reply fall through here with no dialog or
                    // sheet, though the loading indicator is still hidden below.
                    when (response.code()) {
                        200 -> VisaDirectPaymentActivity.showSuccessDialog(activity)
                        202 -> {
                            val sheet = ConfirmOtpSheet(
                                ResponseNeedToVerify(transfer.phoneMask, transfer.status, transfer.transId),
                                OtpVerifiedHandler(activity)
                            )
                            // Back press and outside taps cannot dismiss the sheet, so the flow
                            // continues only through the sheet's own actions.
                            sheet.isCancelable = false
                            sheet.show(activity.supportFragmentManager, "ConfirmPaymentOtpBottomSheet")
                        }
                    }
                } else {
                    // The title depends on operationType: "wallets" gives the wallet-transfer
                    // string, and any other value gives the generic service-payment string.
                    val purpose = if (activity.operationType == "wallets") activity.resources.getString(R.string.transfer_to_wallet)
                    else activity.resources.getString(R.string.more_service_payment)

                    val intent = Intent(activity, TransferWebActivity::class.java)
                        .putExtra("payment_url", transfer.paymentUrl)
                        .putExtra("trans_id", transfer.transId)
                        .putExtra("amount", activity.binding.textFieldAmount.editText?.text.toString().toFloat())
                        .putExtra("title", purpose)
                    activity.startActivity(intent)
                }
            }
        } else {
            ErrorMessages.showError(activity, response, false)
        }
        // This step runs after every branch, so loading is hidden on success and on error alike.
        // The ViewUtils instance is created first if none exists.
        if (ViewUtils.instance == null) {
            ViewUtils.instance = ViewUtils()
        }
        ViewUtils.hideLoading()
    }
}
