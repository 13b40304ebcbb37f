package callback

import android.content.Context
import api.ErrorMessages
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * A Callback that hands a successful body to onSuccessful, and any failure, a non-2xx answer
 * included, to onFailure with a message for the user. It shows no dialog, so any Context will do.
 */
abstract class AppCallback<T>(val context: Context) : Callback<T> {

    abstract fun onSuccessful(result: T?)

    abstract fun onFailure(th: Throwable, message: String)

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (response.isSuccessful) {
            onSuccessful(response.body())
        } else {
            // A non-2xx reply still lands in onResponse. It is wrapped in HttpException and handed
            // on with the status line's reason text.
            onFailure(HttpException(response), response.message())
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        // A network or conversion failure gets a user message built from the throwable.
        onFailure(t, ErrorMessages.getConnectionErrorMessage(context, t))
    }
}
