package app.cards

import api.ErrorToastCallback
import net.StatusResponse
import retrofit2.Call
import retrofit2.Response
import tj.humo.transfer.ui.cards.attach.AddCardActivity
import util.ViewUtils

class OtpSentCallback(private val activity: AddCardActivity) :
    ErrorToastCallback<StatusResponse>(activity, true) {

    override fun onResponse(call: Call<StatusResponse>, response: Response<StatusResponse>) {
        activity.otpRequested = true
        OtpResendTimer(activity).start()

        ViewUtils.instance.hideProgress()
    }
}
