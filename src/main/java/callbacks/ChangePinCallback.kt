/*
 * Turns the server's reply to a PIN change into what the user sees on ChangePinActivity. The
 * loading indicator is hidden first. A 2xx reply then shows a toast and closes the screen, and any
 * other reply is shown through ErrorMessages.
 */
package callbacks

import api.ErrorMessages
import api.ErrorToastCallback
import common.ui.showToast
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import tj.humo.transfer.R
import tj.humo.transfer.ui.more.settings.ChangePinActivity
import utils.ViewUtils

/** Handles the PIN change reply: success closes the screen, an error shows the server's reason. */
class ChangePinCallback(private val activity: ChangePinActivity) :
    ErrorToastCallback<ResponseBody>(activity, true) {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        // Runs before either branch, so the indicator goes away on success and on error alike.
        ViewUtils.hideLoading()
        if (response.isSuccessful) {
            activity.showToast(activity.getString(R.string.settings_pin_changed))
            activity.finish()
        } else {
            ErrorMessages.showError(activity, response, false)
        }
    }
}
