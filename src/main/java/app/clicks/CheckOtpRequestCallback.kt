/*
 * Handles the reply to a request for a new OTP code and starts a ResendTimer that keeps the resend
 * button disabled until it runs out. A success waits one minute, and a 403 waits the number of
 * seconds the server sends in "reason". Other errors that have a body are shown through
 * ErrorMessages.
 */
package app.clicks

import android.widget.Toast
import api.ErrorMessages
import api.ErrorToastCallback
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import tj.humo.transfer.R
import tj.humo.transfer.ui.auth.CheckOtpActivity
import utils.ViewUtils

class CheckOtpRequestCallback(
    private val activity: CheckOtpActivity,
) : ErrorToastCallback<ResponseBody>(activity, true) {

    override fun onResponse(
        call: Call<ResponseBody>,
        response: Response<ResponseBody>,
    ) {
        if (response.isSuccessful) {
            // Exactly 60_000 makes ResendTimer show a plain seconds countdown instead of hh:mm:ss.
            val waitMillis = 60_000L
            ResendTimer(waitMillis, activity).start()
        } else {
            val raw = response.raw()
            val errorBody = response.errorBody()
            if (raw.code == 403) {
                // A 403 without a body starts no timer and shows nothing.
                if (errorBody != null) {
                    try {
                        val json = JSONObject(errorBody.string())
                        // Remaining wait time comes in seconds
                        val resendTime = json.getString("reason")
                        // For example, a reason of "90" gives 90000 ms, shown as 00:01:30. A
                        // non-numeric reason throws and ends in the toast below, which shows the
                        // generic text followed by "403".
                        ResendTimer(resendTime.toLong() * 1000, activity).start()
                    } catch (e: Exception) {
                        Toast.makeText(
                            activity,
                            activity.resources.getString(R.string.all_something_went_wrong) + " " + raw.code,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } else if (errorBody != null) {
                ErrorMessages.showError(activity, response, false)
            }
        }
        ViewUtils.onRequestFinished()
    }
}
