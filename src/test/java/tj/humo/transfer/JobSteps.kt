package tj.humo.transfer

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import api.ApiService
import api.ClientFactory
import api.PhoneClientFactory
import data.local.TokenUtil
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import retrofit2.create
import testing.StubServer
import testing.shownTexts
import testing.waitFor
import tj.humo.transfer.data.remote.models.auth.RequestAuth
import tj.humo.transfer.data.remote.models.auth.RequestCheckOtp
import tj.humo.transfer.data.remote.models.auth.RequestOtp
import tj.humo.transfer.data.remote.models.transfer.RequestTransfer
import tj.humo.transfer.ui.MainActivity

/** Steps the job tests share: a user signed in at the stand-in server, the launcher, taps by text. */
object JobSteps {
    val app: Context get() = RuntimeEnvironment.getApplication()

    /** Registers +992[local] with PIN 2580, stores its tokens as the app does; the app's own client. */
    fun signIn(local: String): ApiService {
        StubServer.start()
        // The phone client, used for the OTP and registration steps.
        val api = PhoneClientFactory(app, "").createClient().create<ApiService>()
        api.requestOtp(RequestOtp(local, "992")).execute()
        // The code is read from the server's output, where a phone would get it by SMS.
        val checked = api.checkOtp(RequestCheckOtp(local, StubServer.smsCode("992$local"), "992")).execute().body()!!
        // The register call takes the token from the OTP check after the "Humo19 " prefix.
        TokenUtil.saveTokens(api.register(RequestAuth("2580", "ANDROID"), "Humo19 ${checked.authToken}").execute().body()!!, local, app, "992")
        // A fresh locked_at lets the next start go straight to the main screen, as right after a
        // PIN entry.
        app.getSharedPreferences("dh_token_key", Context.MODE_PRIVATE).edit().putLong("locked_at", System.currentTimeMillis()).apply()
        // The app's own client, for requests made as the stored user.
        return ClientFactory(app).createClient().create()
    }

    /** A transfer to a Korti Milli card paid on the web page: the server keeps it PENDING in the history. */
    fun transfer(api: ApiService, amount: Double) = api.transferOtherCard(
        RequestTransfer(account = "9762000099990003", amount = amount, transferType = "transfer_to_km", fromUnknown = false, paymentMethod = "MVM")
    ).execute().body()!!

    /**
     * The launcher as a phone starts it, once MyApp's country request has answered. A phone has one
     * Application: the lifecycle library's factory, kept static, would hand AndroidViewModels an
     * earlier test's one (its preferences hold no token).
     */
    fun start(): MainActivity {
        StubServer.start()
        // Clearing the cached factory makes the next lookup build one for the current Application.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // Waits for MyApp's request, so the launcher starts as it does on a phone.
        waitFor("MyApp's user country") { app.getSharedPreferences("dh_token_key", 0).contains("get_user_country_key") }
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    inline fun <reified T : Fragment> MainActivity.shown(): T? =
        supportFragmentManager.findFragmentById(R.id.navHostFragment)!!.childFragmentManager.fragments.filterIsInstance<T>().lastOrNull()

    /**
     * Waits for the view too, so the fragment has got past onCreateView before it is used.
     */
    inline fun <reified T : Fragment> MainActivity.await(): T {
        waitFor(T::class.java.simpleName) { shown<T>()?.view != null }
        return shown<T>()!!
    }

    /** Waits until the view shows all the texts; a timeout tells what it shows instead. */
    fun waitForTexts(view: () -> View?, vararg wanted: String) {
        try {
            // containsAll ignores the order and any extra texts.
            waitFor("${wanted.toList()}") { texts(view()).containsAll(wanted.toList()) }
        } catch (e: AssertionError) {
            throw AssertionError("${e.message}; shown: ${texts(view())}")
        }
    }

    /** Waits until the view shows the text, then taps the nearest clickable view holding it. */
    fun tap(root: () -> View, text: String) {
        waitForTexts(root, text)
        var view: View = find(root(), text)!!
        // Climbs to the nearest clickable ancestor. A text with no clickable ancestor fails on the
        // cast at the root.
        while (!view.isClickable) view = view.parent as View
        view.performClick()
        // A condition that is already true idles the looper once, running whatever the tap posted.
        waitFor("the tap on '$text'") { true }
    }

    fun find(view: View, text: String): View? = when {
        !view.isShown -> null
        // Only a whole, exact match counts.
        view is TextView && view.text?.toString() == text -> view
        // The first match in layout order wins; hidden views are skipped.
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    fun texts(view: View?): List<String> = view?.let { shownTexts(it) }.orEmpty()

    fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()
}
