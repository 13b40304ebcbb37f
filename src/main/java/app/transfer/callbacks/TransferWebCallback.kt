/*
 * On a successful response with a body, opens TransferWebActivity with the payment URL and
 * transaction id and passes along the amount, transfer type and toolbar title, with no branching
 * on card type.
 */
package app.transfer.callbacks

import android.content.Intent
import api.ConnectionErrorCallback
import api.ErrorMessages
import retrofit2.Call
import retrofit2.Response
import tj.humo.transfer.data.remote.models.transfer.ResponseTransfer
import tj.humo.transfer.ui.payments.transfer.TransferToTJActivity
import tj.humo.transfer.ui.payments.transfer.TransferWebActivity
import utils.ViewUtils

class TransferWebCallback(
    private val activity: TransferToTJActivity
) : ConnectionErrorCallback<ResponseTransfer>(activity, true) {

    override fun onResponse(
        call: Call<ResponseTransfer>,
        response: Response<ResponseTransfer>
    ) {
        if (response.isSuccessful) {
            response.body()?.let { body ->

                val intent = Intent(activity, TransferWebActivity::class.java).apply {
                    putExtra("payment_url", body.paymentUrl)
                    putExtra("trans_id", body.transId)
                    // The amount field must parse as a Float here, or toFloat throws.
                    putExtra("amount", activity.etAmount.text.toString().toFloat())
                    putExtra("transfer_type", activity.transferType)
                }.putExtra("title", activity.binding.tvToolbar.text)
                activity.startActivity(intent)
            }
        } else {
            ErrorMessages.showError(activity, response, false)
        }
        // Hidden after either branch, so an error status also clears the loader.
        ViewUtils.hideLoading()
    }
}
