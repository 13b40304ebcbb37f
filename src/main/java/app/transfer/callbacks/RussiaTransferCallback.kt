/*
 * Handles the server reply to a transfer to Russia. Status 200 means the transfer is done and
 * shows a non-cancelable success dialog. Status 202 means a one-time code is needed and opens a
 * confirmation sheet, which shows the same success dialog once confirmed. Any other status is
 * reported through ErrorMessages.
 */
package app.transfer.callbacks

import android.app.Dialog
import android.graphics.Color
import android.view.Window
import androidx.core.graphics.drawable.toDrawable
import api.ErrorMessages
import api.ErrorToastCallback
import com.google.gson.Gson
import databinding.PaymentDialogBinding
import oc.MultiActionClickListener
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import transfer.confirm.ConfirmOtpSheet
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.transfer.ResponseNeedToVerify
import tj.humo.transfer.ui.payments.transfer.TransferToRussiaActivity
import utils.ViewUtils

class RussiaTransferCallback(
    private val activity: TransferToRussiaActivity
) : ErrorToastCallback<ResponseBody>(activity, true) {

    override fun onResponse(
        call: Call<ResponseBody>,
        response: Response<ResponseBody>
    ) {
        // Hidden first so the loader is gone whichever branch follows, including before the OTP
        // sheet appears.
        ViewUtils.hideLoading()

        // The raw status is compared exactly, so another 2xx code such as 201 falls through to the
        // error branch.
        if (response.raw().code == 200) {
            val dialog = Dialog(activity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val dialogBinding = PaymentDialogBinding.inflate(activity.layoutInflater)
            dialog.window?.setBackgroundDrawable(Color.TRANSPARENT.toDrawable())
            dialog.setContentView(dialogBinding.root)
            dialog.setCancelable(false)
            dialogBinding.txtMessage.text = activity.resources.getString(R.string.transfer_completed_successfully)
            dialogBinding.btnOk.setOnClickListener(
                MultiActionClickListener(dialog, 3, activity)
            )
            dialog.show()
        } else if (response.raw().code == 202) {
            // 202: the transfer has to be confirmed with a one-time code
            val json = response.body()?.string()

            // The body is read once as a string and parsed into ResponseNeedToVerify, which is
            // handed to the sheet.
            val needToVerify = Gson().fromJson(json, ResponseNeedToVerify::class.java)

            // The sheet reports only success or not; on false no dialog is shown and the screen
            // stays as it is.
            val confirmDialog = ConfirmOtpSheet(needToVerify) { success ->
                if (success) {
                    val successDialog = Dialog(activity)
                    successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    val successDialogBinding = PaymentDialogBinding.inflate(activity.layoutInflater)
                    successDialog.window?.setBackgroundDrawable(Color.TRANSPARENT.toDrawable())
                    successDialog.setContentView(successDialogBinding.root)
                    successDialog.setCancelable(false)
                    successDialogBinding.txtMessage.text = activity.resources.getString(R.string.transfer_completed_successfully)
                    // This success dialog's button uses AddCardDialogClickListener, whereas the
                    // direct 200 path uses MultiActionClickListener.
                    successDialogBinding.btnOk.setOnClickListener(AddCardDialogClickListener(successDialog, activity))
                    successDialog.show()
                }
            }
            // Not cancelable, so the user cannot dismiss the sheet by tapping outside it or
            // pressing back.
            confirmDialog.isCancelable = false
            confirmDialog.show(activity.supportFragmentManager, "ConfirmPaymentOtpBottomSheet")

        } else {
            ErrorMessages.showError(activity, response, false)
        }
    }
}
