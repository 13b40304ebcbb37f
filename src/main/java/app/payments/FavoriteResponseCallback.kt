package app.payments

import android.content.Context
import androidx.appcompat.app.b_2
import api.ErrorMessages
import api.ErrorToastCallback
import app.clicks.DismissDialogListener
import models.StatusResponse
import app.network.callbacks.Call
import app.network.callbacks.Response
import tj.humo.transfer.R
import y5.r0_2

/**
 * Shows a confirmation dialog on success and the shared error display otherwise.
 */
class FavoriteResponseCallback(private val context: Context) :
    ErrorToastCallback<StatusResponse>(context, true) {
    override fun onResponse(call: Call<StatusResponse>, response: Response<StatusResponse>) {
        if (response.isSuccessful) {
            val message =
                context.resources.getString(R.string.added_to_favorites_successfully)
            val builder = b_2.a_2(context)
            val alert = builder.a
            alert.f = message
            alert.k = false
            builder.c(
                context.resources.getString(R.string.title_ok),
                DismissDialogListener(6)
            )
            builder.d()
        } else {
            ErrorMessages.showError(context, response, false)
        }
        // Runs after either branch, so it happens whether the favorite was saved or an error was
        // shown.
        if (r0_2.h0 == null) {
            r0_2.h0 = r0_2()
        }
        r0_2.Z()
    }
}
