/*
 * Handles the server's check of the PIN entered on PinActivity. A success hands control to
 * Messages.onPinVerified. A 423 reply shows the server's message and stores the current time under
 * "dh_pin_blocked_time", while any other error counts a wrong attempt. Failure and error paths
 * reset the PIN view, and every path ends with ViewUtils.onRequestFinished.
 */
package app.clicks

import app.payments.Messages
import android.content.Context
import api.ErrorMessages
import api.ErrorToastCallback
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import tj.humo.transfer.ui.auth.PinActivity
import utils.ViewUtils

class PinCallback(private val activity: PinActivity) :
    ErrorToastCallback<ResponseBody>(mContext = activity, hideLoader = false) {

    override fun onFailure(
        call: Call<ResponseBody>,
        t: Throwable
    ) {
        super.onFailure(call, t)
        activity.resetPinView()
        ViewUtils.onRequestFinished()
    }

    override fun onResponse(
        call: Call<ResponseBody>,
        response: Response<ResponseBody>,
    ) {
        if (response.isSuccessful) {
            Messages.onPinVerified(activity)
        } else {
            if (response.raw().code == 423) {
                val errorMessage = ErrorMessages.getErrorMessage(activity, response)
                if (errorMessage != null) {
                    Messages.showAlert(activity, errorMessage)
                }
                val unixTimeNow = System.currentTimeMillis()
                val sharedPreferences = activity.getSharedPreferences(
                    "dh_token_key",
                    Context.MODE_PRIVATE
                )
                val editor = sharedPreferences.edit()
                // Stored in milliseconds since the epoch, in the same "dh_token_key" preferences
                // that hold "locked_at".
                editor.putLong("dh_pin_blocked_time", unixTimeNow)
                editor.apply()
                activity.resetPinView()
            } else {
                // Only error codes other than 423 increase wrongAttempts.
                activity.wrongAttempts++
                activity.resetPinView()
                val errorMessage = ErrorMessages.getErrorMessage(activity, response)
                if (errorMessage != null) {
                    Messages.showAlert(activity, errorMessage)
                }
            }
        }
        ViewUtils.onRequestFinished()
    }
}
