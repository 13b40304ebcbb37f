/*
 * Handles the reply to a payment request. When the selected pay option is KM or VISA, it shows a
 * success dialog with no title that cannot be cancelled. For any other type, it opens
 * TransferWebActivity with the returned payment URL, transaction id, the entered amount and a
 * title. In both branches the wording depends on whether paymentSource is "wallets". An error
 * status shows a message, and ViewUtils is reset after every response.
 */
package app.payment

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import api.ErrorMessages
import api.ErrorToastCallback
import dialogs.DialogClickListener
import databinding.PaymentDialogBinding
import retrofit2.Call
import retrofit2.Response
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.transfer.ResponseTransfer
import tj.humo.transfer.ui.more.paymentServices.PaymentActivity
import tj.humo.transfer.ui.payments.transfer.TransferWebActivity
import utils.ViewUtils

class PaymentResultCallback(val activity: PaymentActivity) : ErrorToastCallback<ResponseTransfer>(activity, true) {

    override fun onResponse(call: Call<ResponseTransfer>, response: Response<ResponseTransfer>) {
        if (response.isSuccessful) {
            response.body()?.let {
                // The branch depends on the card type of the pay option selected at the time the
                // reply arrives, not on anything in the response body.
                if (activity.itemPayType.cardType == "KM" || activity.itemPayType.cardType == "VISA") {
                    // Show simple success dialog for KM / VISA
                    val successDialog = Dialog(activity)
                    successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    val dialogBinding = PaymentDialogBinding.inflate(activity.layoutInflater)
                    successDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    successDialog.setContentView(dialogBinding.root)
                    // Because the dialog cannot be cancelled, it closes only through btnOk. Its
                    // DialogClickListener receives the dialog, code 3 and the activity.
                    successDialog.setCancelable(false)

                    val message = if (activity.paymentSource == "wallets")
                        activity.resources.getString(R.string.transfer_completed_successfully)
                    else
                        activity.resources.getString(R.string.payment_completed_successfully)

                    dialogBinding.txtMessage.text = message
                    dialogBinding.btnOk.setOnClickListener(DialogClickListener(successDialog, 3, activity))
                    // On this path ViewUtils is reset here, before the dialog shows, and again
                    // after the branch.
                    ViewUtils.getInstance().reset()
                    successDialog.show()
                } else {
                    // Redirect to web activity for other payment methods
                    val title = if (activity.paymentSource == "wallets")
                        activity.resources.getString(R.string.transfer_to_wallet)
                    else
                        activity.resources.getString(R.string.more_service_payment)

                    // The amount is parsed from etAmount's text with toFloat. Empty or non-numeric
                    // text throws NumberFormatException here, while "50.0" gives 50.0f.
                    activity.startActivity(
                        Intent(activity, TransferWebActivity::class.java)
                            .putExtra("payment_url", it.paymentUrl)
                            .putExtra("trans_id", it.transId)
                            .putExtra("amount", activity.etAmount.text.toString().toFloat())
                            .putExtra("title", title)
                    )
                }
            }
        } else {
            ErrorMessages.showError(activity, response, false)
        }
        ViewUtils.getInstance().reset()
    }
}
