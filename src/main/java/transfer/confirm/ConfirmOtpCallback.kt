/*
 * Handles the server's reply to the OTP confirmation sent from a ConfirmOtpSheet. Success reports
 * true and closes the sheet. HTTP 406 marks the OTP field as wrong and toasts the server message,
 * keeping the sheet open for another attempt. Any other failure shows the error, reports false and
 * closes the sheet.
 */
package transfer.confirm

import androidx.fragment.app.FragmentActivity
import api.ErrorMessages
import api.ErrorToastCallback
import common.ui.showToast
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import utils.ViewUtils

class ConfirmOtpCallback(private val sheet: ConfirmOtpSheet, fragment: FragmentActivity) :
    ErrorToastCallback<ResponseBody>(fragment, true) {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        // hideLoading is reached through the shared ViewUtils instance, so one is created here if
        // none exists yet.
        if (ViewUtils.instance == null) {
            ViewUtils.instance = ViewUtils()
        }
        ViewUtils.hideLoading()
        when {
            response.isSuccessful -> {
                sheet.onResult(true)
                sheet.dismiss()
            }
            response.raw().code == 406 -> {
                sheet.binding!!.etOtpCheck.showError()
                val errorMessage = ErrorMessages.getErrorMessage(sheet.requireContext(), response)
                errorMessage?.let { sheet.showToast(it) }
            }
            else -> {
                ErrorMessages.showError(sheet.requireContext(), response, false)
                sheet.onResult(false)
                sheet.dismiss()
            }
        }
    }
}
