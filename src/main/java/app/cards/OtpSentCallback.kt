package app.cards

import api.ErrorMessages
import api.ErrorToastCallback
import okhttp3.ResponseBody as StatusResponse
import retrofit2.Call
import retrofit2.Response
import tj.humo.transfer.ui.cards.attach.AddCardActivity
import utils.ViewUtils

class OtpSentCallback(private val activity: AddCardActivity) :
    ErrorToastCallback<StatusResponse>(activity, true) {

    override fun onResponse(call: Call<StatusResponse>, response: Response<StatusResponse>) {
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
