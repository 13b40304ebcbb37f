/*
 * Handles the reply to an OTP check made from CheckOtpActivity and routes the user by the returned
 * registered flag. Both routes pass the same three extras: the auth token, the phone number and
 * the phone code. The login and registration callbacks later read the number back under
 * "phone_number". A failed check marks the OTP view as wrong and shows a toast.
 */
package app.clicks

import android.content.Intent
import common.ui.showToast
import api.ErrorMessages
import api.ErrorToastCallback
import retrofit2.Call
import retrofit2.Response
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.auth.ResponseCheckOtp
import tj.humo.transfer.ui.auth.AuthActivity
import tj.humo.transfer.ui.auth.CheckOtpActivity
import tj.humo.transfer.ui.auth.RegisterActivity
import utils.ViewUtils

class CheckOtpCallback(private val activity: CheckOtpActivity, private val phoneCode: String) :
    ErrorToastCallback<ResponseCheckOtp>(activity, true) {
    override fun onResponse(
        call: Call<ResponseCheckOtp>,
        response: Response<ResponseCheckOtp>
    ) {
        if (response.isSuccessful) {
            val responseCheckOtp = response.body()
            if (responseCheckOtp != null) {
                if (responseCheckOtp.registered) {
                    // Finishing right after the start keeps the OTP screen out of the back stack,
                    // in both branches.
                    activity.startActivity(Intent(activity, AuthActivity::class.java)
                        .putExtra("auth_token", responseCheckOtp.authToken)
                        .putExtra("phone_number", activity.phoneNumber)
                        .putExtra("phone_code", phoneCode))
                    activity.finish()
                } else {
                    activity.startActivity(Intent(activity, RegisterActivity::class.java)
                        .putExtra("auth_token", responseCheckOtp.authToken)
                        .putExtra("phone_number", activity.phoneNumber)
                        .putExtra("phone_code", phoneCode))
                    activity.finish()
                }
            }
        } else {
            activity.binding.otpView.showError()
            val message = ErrorMessages.getErrorMessage(activity, response)
            // Falls back to the generic text when ErrorMessages finds no message in the response.
            activity.showToast(message ?: activity.getString(R.string.all_something_went_wrong))
        }
        ViewUtils.onRequestFinished()
    }
}
