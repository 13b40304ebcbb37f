/*
 * Handles the reply to an add-to-favorites request: on success a non-cancelable dialog confirms
 * it, otherwise ErrorMessages shows the error, and in both cases the loading indicator is then
 * hidden.
 */
package app.payments

import android.content.Context
import androidx.appcompat.app.AlertDialog
import api.ErrorMessages
import api.ErrorToastCallback
import app.clicks.DismissDialogListener
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import tj.humo.transfer.R
import utils.ViewUtils

class FavoriteResponseCallback(private val context: Context) :
    ErrorToastCallback<ResponseBody>(context, true) {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (response.isSuccessful) {
            val message =
                context.resources.getString(R.string.added_to_favorites_successfully)
            val builder = AlertDialog.Builder(context)
            builder.setMessage(message)
            builder.setCancelable(false)
            // This button is the only way to close the dialog, since setCancelable(false) ignores
            // back presses and outside taps.
            builder.setPositiveButton(
                context.resources.getString(R.string.title_ok),
                DismissDialogListener(6)
            )
            builder.show()
        } else {
            ErrorMessages.showError(context, response, false)
        }
        // Makes sure ViewUtils.instance exists before hideLoading runs, creating one if none was
        // set.
        if (ViewUtils.instance == null) {
            ViewUtils.instance = ViewUtils()
        }
        ViewUtils.hideLoading()
    }
}
