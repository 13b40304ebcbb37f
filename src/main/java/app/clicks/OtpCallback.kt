/*
 * Handles the reply to the request that sends an OTP to the number typed in OtpActivity. On
 * success it opens CheckOtpActivity for a result, passing the number both without spaces and as
 * typed, along with the phone code. A 403 disables the input and submit button and starts an
 * OtpBlockTimer for the seconds given in the body's "reason" field. Other errors that have a body
 * go to ErrorMessages.showError.
 */
package app.clicks

import android.content.Intent
import common.ui.showToast
import api.ErrorMessages
import api.ErrorToastCallback
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import tj.humo.transfer.R
import tj.humo.transfer.ui.auth.CheckOtpActivity
import tj.humo.transfer.ui.auth.OtpActivity
import utils.ViewUtils

class OtpCallback(private val activity: OtpActivity, private val phoneCode: String) :
    ErrorToastCallback<ResponseBody>(activity, true) {
    override fun onResponse(
        call: Call<ResponseBody>,
        response: Response<ResponseBody>
    ) {
        if (response.isSuccessful) {
            val intent = Intent(activity, CheckOtpActivity::class.java)
            // For example, "90 123 45 67" is passed as "901234567" under "phone_number".
            intent.putExtra("phone_number", activity.binding.phoneInput.text.toString().replace(" ", ""))
            intent.putExtra("code", phoneCode)
            activity.startActivityForResult(
                intent.putExtra("phone_number_via_format", activity.binding.phoneInput.text.toString()),
                13
            )
        } else {
            val raw = response.raw()
            val errorBody = response.errorBody()
            if (raw.code == 403) {
                activity.binding.run {
                    phoneInput.isEnabled = false
                    submitButton.isEnabled = false
                    titleTextView.text = activity.resources.getString(R.string.auth_time_block)
                }
                if (errorBody != null) {
                    try {
                        // string() consumes the error body, so it can be read only once.
                        val json = JSONObject(errorBody.string())
                        // Remaining block time comes in seconds
                        val resendTime = json.getString("reason")
                        // For example, "3600" becomes 3,600,000 ms, which the timer shows as
                        // 1:00:00.
                        val millis = resendTime.toLong() * 1000
                        OtpBlockTimer(activity, millis).start()
                    } catch (e: Exception) {
                        activity.showToast(activity.resources.getString(R.string.all_something_went_wrong) + " " + raw.code)
                    }
                }
            } else if (errorBody != null) {
                ErrorMessages.showError(activity, response, false)
            }
        }
        ViewUtils.onRequestFinished()
    }
}
