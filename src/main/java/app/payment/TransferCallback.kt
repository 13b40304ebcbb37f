/*
 * Handles the reply to a transfer request by opening TransferWebActivity. The intent carries the
 * payment URL, the transaction id, the entered amount, paymentSource as transfer_type, and a title
 * chosen by whether paymentSource is "wallets". An error status shows a message, and ViewUtils is
 * reset after every response.
 */
package app.payment

import android.content.Intent
import api.ConnectionErrorCallback
import api.ErrorMessages
import retrofit2.Call
import retrofit2.Response
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.transfer.ResponseTransfer
import tj.humo.transfer.ui.more.paymentServices.PaymentActivity
import tj.humo.transfer.ui.payments.transfer.TransferWebActivity
import utils.ViewUtils

class TransferCallback(val activity: PaymentActivity) : ConnectionErrorCallback<ResponseTransfer>(activity, true) {

    override fun onResponse(call: Call<ResponseTransfer>, response: Response<ResponseTransfer>) {
        if (response.isSuccessful) {
            response.body()?.let {
                val title = if (activity.paymentSource == "wallets")
                    activity.resources.getString(R.string.transfer_to_wallet)
                else
                    activity.resources.getString(R.string.more_service_payment)

                // Unlike PaymentResultCallback, this always redirects and also passes
                // transfer_type. The amount's toFloat parse throws NumberFormatException if
                // etAmount holds empty or non-numeric text.
                activity.startActivity(
                    Intent(activity, TransferWebActivity::class.java)
                        .putExtra("payment_url", it.paymentUrl)
                        .putExtra("trans_id", it.transId)
                        .putExtra("amount", activity.etAmount.text.toString().toFloat())
                        .putExtra("transfer_type", activity.paymentSource)
                        .putExtra("title", title)
                )
            }
        } else {
            ErrorMessages.showError(activity, response, false)
        }
        ViewUtils.getInstance().reset()
    }
}
