/*
 * Handles the reply to the one-time-code verify call sent from AttachCardCallback. Success clears
 * otpRequested and closes the add-card screen. Failure empties the code input so the user can
 * retype it and shows the server's error as a toast.
 */
package app.cards

import api.ErrorMessages
import api.ErrorToastCallback
import common.ui.showToast
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import tj.humo.transfer.ui.cards.attach.AddCardActivity
import utils.ViewUtils

class CardVerifyCallback(private val activity: AddCardActivity) :
    ErrorToastCallback<ResponseBody>(activity, true) {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (response.isSuccessful) {
            activity.otpRequested = false
            activity.finish()
        } else {
            activity.binding.otpBinding.codeInput.clearOtp()
            showToast(activity, ErrorMessages.getErrorMessage(activity, response).toString())
        }

        ViewUtils.instance.hideProgress()
    }
}
