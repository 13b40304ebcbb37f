/*
 * Handles the reply to a request to resend the one-time code. Success marks the code as requested
 * and starts a new OtpResendTimer, failure shows the server's error, and the progress indicator is
 * hidden either way.
 */
package app.cards

import api.ErrorMessages
import api.ErrorToastCallback
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import tj.humo.transfer.ui.cards.attach.AddCardActivity
import utils.ViewUtils

class OtpSentCallback(private val activity: AddCardActivity) :
    ErrorToastCallback<ResponseBody>(activity, true) {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        // The timer restarts only when the server has sent a new code.
        if (response.isSuccessful) {
            activity.otpRequested = true
            OtpResendTimer(activity).start()
        } else {
            ErrorMessages.showError(activity, response, false)
        }

        ViewUtils.instance.hideProgress()
    }
}
