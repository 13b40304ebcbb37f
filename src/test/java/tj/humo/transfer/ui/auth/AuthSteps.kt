package tj.humo.transfer.ui.auth

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.StubServer
import testing.shownTexts
import testing.waitFor
import tj.humo.phoenix.widget.CheckOtpView
import api.ApiService
import api.PhoneClientFactory
import data.local.TokenUtil
import retrofit2.create
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.auth.RequestAuth
import tj.humo.transfer.data.remote.models.auth.RequestCheckOtp
import tj.humo.transfer.data.remote.models.auth.RequestOtp
import tj.humo.transfer.ui.MainActivity

/** Steps a user takes through the sign-in screens, shared by the auth tests. */
internal object AuthSteps {
    val app: Context get() = RuntimeEnvironment.getApplication()
    fun prefs() = app.getSharedPreferences("dh_token_key", Context.MODE_PRIVATE)

    /** The activity [from] started last, checked to be a [T], built and shown. */
    inline fun <reified T : Activity> next(from: Activity): T {
        val started = shadowOf(from).nextStartedActivity ?: throw AssertionError("${from.javaClass.simpleName} started nothing")
        assertEquals(T::class.java.name, started.component?.className)
        return Robolectric.buildActivity(T::class.java, started).setup().get()
    }

    /** The view showing [text] under [root], or an error listing what is shown. */
    fun viewWithText(root: View, text: String): View = find(root) { it is TextView && it.isShown && it.text.toString() == text }
        ?: throw AssertionError("no \"$text\" among ${shownTexts(root)}")

    private fun find(v: View, test: (View) -> Boolean): View? = if (test(v)) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), test) } }

    /** A guest starts the app, opens the History tab and taps its sign-in button. */
    fun guestOpensSignIn(): OtpActivity {
        StubServer.start()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.navigation_history).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        viewWithText(main.window.decorView, app.getString(R.string.history_sign_in)).performClick()
        return next(main)
    }

    /** Types the local number (9 digits, Tajikistan) and sends it; returns the code screen. */
    fun sendPhone(otp: OtpActivity, local: String): CheckOtpActivity {
        otp.binding.phoneInput.setText(local)
        otp.binding.submitButton.performClick()
        waitFor("the code screen") { shadowOf(otp).peekNextStartedActivity() != null }
        return next(otp)
    }

    fun type(view: CheckOtpView, digits: String) {
        view.otpCode = digits
    }

    /** From the guest's start to the PIN screen after the SMS code: AuthActivity or RegisterActivity. */
    inline fun <reified T : Activity> codeChecked(local: String): T {
        val check = sendPhone(guestOpensSignIn(), local)
        type(check.binding.otpView, StubServer.smsCode("992$local"))
        waitFor("the SMS code check") { shadowOf(check).peekNextStartedActivity() != null }
        return next(check)
    }

    /** Registers [local] (+992) with [pin] through the API, as an earlier install did; tokens are not kept. */
    fun registered(local: String, pin: String): tj.humo.transfer.data.remote.models.auth.ResponseAuth {
        StubServer.start()
        val api = PhoneClientFactory(app, "").createClient().create<ApiService>()
        api.requestOtp(RequestOtp(local, "992")).execute()
        val checked = api.checkOtp(RequestCheckOtp(local, StubServer.smsCode("992$local"), "992")).execute().body()!!
        return api.register(RequestAuth(pin, "ANDROID"), "Humo19 ${checked.authToken}").execute().body()!!
    }

    /** A signed-in user on this phone: tokens saved and the PIN just entered. */
    fun signedIn(local: String, pin: String) {
        TokenUtil.saveTokens(registered(local, pin), local, app, "+992")
        prefs().edit().putLong("locked_at", System.currentTimeMillis()).commit()
    }

    /** The message of the dialog shown last. */
    fun dialogMessage(): String? = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    fun clickDialogButton(which: Int) {
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(which).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }
}
