/*
 * Handles the reply to the OTP resend request from a ConfirmOtpSheet. On success it clears the
 * entered code and starts a fresh 60-second ResendOtpTimer. On failure it shows the error, reports
 * false and closes the sheet.
 */
package transfer.confirm

import androidx.fragment.app.FragmentActivity
import api.ErrorMessages
import api.ErrorToastCallback
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import utils.ViewUtils

class VerifyOtpCallback(private val sheet: ConfirmOtpSheet, fragment: FragmentActivity) :
    ErrorToastCallback<ResponseBody>(fragment, true) {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (ViewUtils.instance == null) {
            ViewUtils.instance = ViewUtils()
        }
        ViewUtils.hideLoading()
        if (response.isSuccessful) {
            // Clearing the field drops the old code, which the new OTP replaces.
            sheet.binding!!.etOtpCheck.clearOtp()
            ResendOtpTimer(sheet).start()
        }
        else {
            ErrorMessages.showError(sheet.requireContext(), response, false)
            sheet.onResult(false)
            sheet.dismiss()
        }
    }
}
