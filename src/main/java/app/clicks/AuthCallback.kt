/*
 * Handles the server's reply to the login request sent from AuthActivity. On success it stores the
 * returned tokens with the phone number and phone code, turns off push messaging in the
 * background, records the time under "locked_at" and replaces the whole task with MainActivity. On
 * an error it reads the body's "status": a blocked account has its tokens deleted and is sent to
 * AuthBlockActivity, and any other error shows the server's message as an alert. Network failures
 * go to the base class first and then clear the input.
 */
package app.clicks

import app.payments.Messages
import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import api.ErrorMessages
import api.ErrorToastCallback
import okhttp3.internal.readBomAsCharset
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import data.local.TokenUtil
import tj.humo.transfer.data.remote.models.auth.ResponseAuth
import tj.humo.transfer.ui.MainActivity
import tj.humo.transfer.ui.auth.AuthActivity
import tj.humo.transfer.ui.auth.AuthBlockActivity
import utils.ViewUtils

class AuthCallback(private val activity: AuthActivity, private val phoneCode: String) :
    ErrorToastCallback<ResponseAuth>(activity, true) {

    override fun onFailure(
        call: Call<ResponseAuth>,
        t: Throwable
    ) {
        super.onFailure(call, t)
        // Runs after the base class's own failure handling so the user can enter the data again.
        activity.resetInput()
    }

    override fun onResponse(
        call: Call<ResponseAuth>,
        response: Response<ResponseAuth>
    ) {
        if (response.isSuccessful) {
            val data = response.body()
            // A successful reply with an empty body leaves the screen as it is; only
            // onRequestFinished runs.
            if (data != null) {
                // The stored phone value is read from the "phone_number" extra and may be null if
                // the starting intent lacks it.
                val phoneNumber = activity.intent.getStringExtra("phone_number")
                TokenUtil.saveTokens(data,phoneNumber,activity,phoneCode)
                // The coroutine is started but not awaited, so the navigation below does not wait
                // for the token deletion.
                GlobalScope.launch {
                    FirebaseMessaging.getInstance().deleteToken()
                    FirebaseMessaging.getInstance().isAutoInitEnabled = false
                }
                val unixTimeNow = System.currentTimeMillis()
                val editor = activity.getSharedPreferences("dh_token_key", Context.MODE_PRIVATE).edit()
                editor.putLong("locked_at", unixTimeNow)
                editor.apply()

                val nextIntent = Intent(activity, MainActivity::class.java)
                // Clearing the task removes the auth screens from the back stack, so Back from
                // MainActivity cannot return to login.
                nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                activity.startActivity(nextIntent)
            }
        } else {
            activity.resetInput()
            val errorStatus = try {
                val errorBody = response.errorBody()!!
                // Peek so the error body can still be read for the error message below
                val source = errorBody.source().peek()
                // Falls back to UTF-8 when the content type is missing or names no charset, and a
                // byte-order mark in the body takes precedence through readBomAsCharset.
                val charset = errorBody.contentType()?.charset(Charsets.UTF_8) ?: Charsets.UTF_8
                val errorString = source.readString(source.readBomAsCharset(charset))
                // A null error body, text that is not JSON or a missing "status" key all yield
                // null, which leads to the generic message branch.
                JSONObject(errorString).getString("status")
            } catch (e: Exception) {
                null
            }
            if (errorStatus == "blocked") {
                TokenUtil.deleteTokens(ctx = activity)
                val intent = Intent(activity, AuthBlockActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                activity.startActivity(intent)
            } else {
                val errorMessage = ErrorMessages.getErrorMessage(activity, response)
                if (errorMessage != null) {
                    Messages.showAlert(activity, errorMessage)
                }
            }
        }
        // Runs after both the success branch and the error branch of a response.
        ViewUtils.onRequestFinished()
    }
}
