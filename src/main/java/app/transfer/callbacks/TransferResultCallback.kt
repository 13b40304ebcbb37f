/*
 * Acts on the response to a transfer started from the Tajikistan screen. When the selected pay
 * type is a KM or VISA card, the transfer is treated as finished and a success dialog is shown.
 * For any other card type, the returned payment URL is opened in TransferWebActivity.
 */
package app.transfer.callbacks

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.view.Window
import androidx.core.graphics.drawable.toDrawable
import api.ErrorMessages
import api.ErrorToastCallback
import databinding.PaymentDialogBinding
import oc.MultiActionClickListener
import retrofit2.Call
import retrofit2.Response
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.transfer.ResponseTransfer
import tj.humo.transfer.ui.payments.transfer.TransferToTJActivity
import tj.humo.transfer.ui.payments.transfer.TransferWebActivity
import utils.ViewUtils

class TransferResultCallback(private val activity: TransferToTJActivity) : ErrorToastCallback<ResponseTransfer>(activity, true) {

    override fun onResponse(call: Call<ResponseTransfer>, response: Response<ResponseTransfer>) {
        if (response.isSuccessful) {
            response.body()?.let { body ->
                if (activity.selectedPayType.cardType == "KM" || activity.selectedPayType.cardType == "VISA") {

                    val dialog = Dialog(activity)
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    val dialogBinding = PaymentDialogBinding.inflate(activity.layoutInflater)
                    dialog.window?.setBackgroundDrawable(Color.TRANSPARENT.toDrawable())
                    dialog.setContentView(dialogBinding.root)
                    dialog.setCancelable(false)
                    dialogBinding.txtMessage.text = activity.resources.getString(R.string.transfer_completed_successfully)
                    dialogBinding.btnOk.setOnClickListener(MultiActionClickListener(dialog, 4, activity))

                    with(ViewUtils.getInstance()) {
                        ViewUtils.hideLoading()
                    }
                    dialog.show()
                } else {
                    // The toolbar title is added after apply on the same intent, so the web screen
                    // gets four extras.
                    val intent = Intent(activity, TransferWebActivity::class.java).apply {
                        putExtra("payment_url", body.paymentUrl)
                        putExtra("trans_id", body.transId)
                        // The amount field must hold text that toFloat accepts, such as 150.5, or
                        // this throws NumberFormatException.
                        putExtra("amount", activity.etAmount.text.toString().toFloat())
                    }.putExtra("title", activity.binding.tvToolbar.text)
                    activity.startActivity(intent)
                }
            }
        } else {
            ErrorMessages.showError(activity, response, false)
        }
        // The loader is hidden on every path, including the error branch and an empty body.
        ViewUtils.hideLoading()
    }
}
