/*
 * Handles the result of a transfer request from VisaDirectPaymentActivity by opening
 * TransferWebActivity with the returned payment URL and transaction id, plus the entered amount,
 * operation type and a title. Unsuccessful responses show the server error with canAction = false,
 * and the progress is hidden afterwards in either case.
 */
package app.payments.listeners

import android.content.Intent
import api.ConnectionErrorCallback
import api.ErrorMessages
import retrofit2.Call
import retrofit2.Response
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.transfer.ResponseTransfer
import tj.humo.transfer.ui.payments.transfer.TransferWebActivity
import tj.humo.transfer.ui.payments.visaDirect.VisaDirectPaymentActivity
import utils.ViewUtils

class TransferCallback(val activity: VisaDirectPaymentActivity) :
    ConnectionErrorCallback<ResponseTransfer>(activity, hideLoader = true) {

    override fun onResponse(
        call: Call<ResponseTransfer>,
        response: Response<ResponseTransfer>
    ) {
        if (response.isSuccessful) {
            response.body()?.let { transferResponse ->
                activity.startActivity(
                    Intent(activity, TransferWebActivity::class.java)
                        .putExtra("payment_url", transferResponse.paymentUrl)
                        .putExtra("trans_id", transferResponse.transId)
                        .putExtra("amount", activity.binding.textFieldAmount.editText?.text.toString().toFloat())
                        .putExtra("transfer_type", activity.operationType)
                        .putExtra("title", activity.getString(R.string.transfer_to_visa_card))
                )
            }
        } else {
            ErrorMessages.showError(activity, response, canAction = false)
        }

        // Runs for both successful and unsuccessful responses; transport failures go to
        // ConnectionErrorCallback, since onFailure is not overridden here.
        if (ViewUtils.instance == null) {
            ViewUtils.instance = ViewUtils()
        }
        ViewUtils.instance!!.hideProgress()
    }
}
