/*
 * Retrofit callback that, on failure, can dismiss the shared loader and then toasts the text
 * ErrorMessages.getConnectionErrorMessage picks for the throwable; delivered responses go to
 * ErrorMessages.showError.
 */
package api

import android.content.Context
import android.widget.Toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import utils.ViewUtils

open class ErrorToastCallback<T>(val mContext: Context, val hideLoader: Boolean) : Callback<T> {
    override fun onFailure(call: Call<T>, t: Throwable) {
        // With hideLoader false, as PhoneCheckCallback passes, the loader is left for the caller
        // to close.
        if (hideLoader) {
            // The loader holder is created lazily before it is dismissed
            if (ViewUtils.instance == null) {
                ViewUtils.instance = ViewUtils()
            }
            ViewUtils.dismissLoader()
        }
        val error = ErrorMessages.getConnectionErrorMessage(mContext, t)
        Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show()
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        ErrorMessages.showError(mContext, response, false)
    }
}
