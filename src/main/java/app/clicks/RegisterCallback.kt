/*
 * Handles the reply to a registration sent from RegisterActivity and follows the same success path
 * as login. It saves the tokens, clears two push flags from the "count_push_key" preferences,
 * turns off push messaging in the background, stamps "locked_at" and replaces the task with
 * MainActivity. Unlike login, an error reply is not checked for a blocked status. It only resets
 * the input and shows the server's message.
 */
package app.clicks

import app.payments.Messages
import android.content.Context
import android.content.Intent
import androidx.core.content.edit
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import api.ErrorMessages
import api.ErrorToastCallback
import retrofit2.Call
import retrofit2.Response
import data.local.TokenUtil
import tj.humo.transfer.data.remote.models.auth.ResponseAuth
import tj.humo.transfer.ui.MainActivity
import tj.humo.transfer.ui.auth.RegisterActivity
import utils.ViewUtils

class RegisterCallback(private val activity: RegisterActivity, private val phoneCode: String) :
    ErrorToastCallback<ResponseAuth>(activity, true) {

    override fun onFailure(
        call: Call<ResponseAuth>,
        t: Throwable,
    ) {
        super.onFailure(call, t)
        // The base class handles the failure first, and resetting the input lets the user submit
        // the form again.
        activity.resetInput()
    }

    override fun onResponse(
        call: Call<ResponseAuth>,
        response: Response<ResponseAuth>,
    ) {
        if (response.isSuccessful) {
            val data = response.body()
            if (data != null) {
                // Read from the "phone_number" extra, as in login, and may be null.
                val phoneNumber = activity.intent.getStringExtra("phone_number")
                TokenUtil.saveTokens(data,phoneNumber,activity, phoneCode)

                val pref = activity.getSharedPreferences("count_push_key", Context.MODE_PRIVATE)
                // The KTX edit block writes its changes asynchronously by default, as apply()
                // does.
                pref.edit {
                    remove("fcm_token_sent")
                    remove("fcm_enabled_by_user")
                }

                // Auto-init is switched off before the token is deleted here, the reverse of the
                // order in AuthCallback. The coroutine is not awaited.
                GlobalScope.launch {
                    FirebaseMessaging.getInstance().isAutoInitEnabled = false
                    FirebaseMessaging.getInstance().deleteToken()
                }
                val unixTimeNow = System.currentTimeMillis()
                val editor = activity.getSharedPreferences("dh_token_key", Context.MODE_PRIVATE).edit()
                editor.putLong("locked_at", unixTimeNow)
                editor.apply()

                val nextIntent = Intent(activity, MainActivity::class.java)
                // Clearing the back stack means Back cannot return to the registration screen.
                nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                activity.startActivity(nextIntent)
            }
        } else {
            activity.resetInput()
            val errorMessage = ErrorMessages.getErrorMessage(activity, response)
            if (errorMessage != null){
                Messages.showAlert(activity, errorMessage)
            }
        }
        ViewUtils.onRequestFinished()
    }

}
