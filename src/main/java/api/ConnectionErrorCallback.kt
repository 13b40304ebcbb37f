/*
 * Retrofit callback that turns a failed call into a short toast and hands every delivered response
 * to ErrorMessages.showError; it is open, so subclasses can replace either path.
 */
package api

import android.content.Context
import android.widget.Toast
import common.ui.isNetworkConnected
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tj.humo.transfer.R
import utils.ViewUtils

open class ConnectionErrorCallback<T>(val mContext: Context, val hideLoader: Boolean) : Callback<T> {
    override fun onFailure(call: Call<T>, t: Throwable) {
        // The checks run in order, so a timeout while the device is offline still shows the
        // no-internet text. Only a SocketTimeoutException while connected gets the
        // temporarily-unavailable text.
        val error: String = when {
            !mContext.isNetworkConnected() -> mContext.resources.getString(R.string.all_no_internet_connection)
            t is SocketTimeoutException -> mContext.resources.getString(R.string.all_service_is_temporarily_unavailable)
            else -> mContext.resources.getString(R.string.all_can_not_connect_to_server)
        }
        if (hideLoader) {
            // The loader holder is created lazily before it is dismissed
            if (ViewUtils.instance == null) {
                ViewUtils.instance = ViewUtils()
            }
            ViewUtils.dismissLoader()
        }
        Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show()
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        ErrorMessages.showError(mContext, response, false)
    }
}
