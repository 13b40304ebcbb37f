package tj.humo.transfer.transfers

import android.content.Context
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import api.ApiService
import api.ClientFactory
import api.PhoneClientFactory
import data.local.TokenUtil
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.create
import testing.StubServer
import testing.shownTexts
import testing.waitFor
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.auth.RequestAuth
import tj.humo.transfer.data.remote.models.auth.RequestCheckOtp
import tj.humo.transfer.data.remote.models.auth.RequestOtp
import tj.humo.transfer.ui.MainActivity
import tj.humo.transfer.ui.home.ChooseTypeFragment
import tj.humo.transfer.ui.home.HomeFragment

/** Steps the transfer tests share: a seeded user signed in, the app's start, taps by text. */
object Steps {
    val app: Context get() = RuntimeEnvironment.getApplication()

    /** Signs in a user seeded in data.json (PIN 1234) through the API, as the app stores it; the SMS code used. */
    fun signIn(local: String): String {
        StubServer.start()
        val api = PhoneClientFactory(app, "").createClient().create<ApiService>()
        // After this request the stub server holds the code sent to "992" plus the local number.
        api.requestOtp(RequestOtp(local, "992")).execute()
        val code = StubServer.smsCode("992$local")
        val checked = api.checkOtp(RequestCheckOtp(local, code, "992")).execute().body()!!
        // The PIN call is authorised by the token that checkOtp returned.
        val tokens = api.authenticate(RequestAuth("1234", "ANDROID"), "Humo19 ${checked.authToken}").execute().body()!!
        // The tokens are stored as the app stores them, so ClientFactory and the screens see a
        // signed-in user.
        TokenUtil.saveTokens(tokens, local, app, "992")
        // locked_at set to now marks the PIN as just entered, so starting the app does not ask for
        // it.
        app.getSharedPreferences("dh_token_key", Context.MODE_PRIVATE).edit().putLong("locked_at", System.currentTimeMillis()).commit()
        return code
    }

    /** The signed-in user's API, for looking at what the server holds. */
    fun api(): ApiService = ClientFactory(app, "").createClient().create()

    /**
     * first throws if no card's masked number ends with those digits.
     */
    fun balance(maskedEnd: String): Double =
        api().getCards().execute().body()!!.cards.first { it.maskedPan.endsWith(maskedEnd) }.balance

    fun home(main: MainActivity): HomeFragment =
        main.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!.childFragmentManager.fragments
            .filterIsInstance<HomeFragment>().first()

    /** The row of a list that shows [text], clicked once the list has it. */
    fun tapRow(list: RecyclerView, text: String) {
        waitFor("a row showing $text") {
            // A detached RecyclerView creates no rows until measured and laid out. It is given
            // 1080 px width and an unbounded height so the rows get bound.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
            list.layout(0, 0, 1080, list.measuredHeight)
            rowOf(list, text) != null
        }
        rowOf(list, text)!!.performClick()
    }

    /**
     * Only rows currently attached as children are searched.
     */
    private fun rowOf(list: RecyclerView, text: String): View? =
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { row -> shownTexts(row).any { text in it } }

    /** Home -> a popular country -> a transfer type: the intent of the screen it opens. */
    fun openFromHome(country: String, type: String): Pair<MainActivity, android.content.Intent> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tapRow(home(main).binding!!.rvPopular, country)
        val chooser = waitForFragment<ChooseTypeFragment>(main)
        tapRow(chooser.binding!!.rvTypes, type)
        var started: android.content.Intent? = null
        // nextStartedActivity is consumed when read, so the intent is kept.
        waitFor("the transfer screen") { shadowOf(main).nextStartedActivity?.also { started = it } != null }
        return main to started!!
    }

    /**
     * Inline and reified, so T's class name labels the wait.
     */
    inline fun <reified T : Fragment> waitForFragment(main: MainActivity): T {
        var found: T? = null
        waitFor(T::class.java.simpleName) {
            found = main.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!.childFragmentManager.fragments
                .filterIsInstance<T>().firstOrNull()
            found?.view != null
        }
        return found!!
    }

    /** A sheet or dialog fragment shown by [host] under [tag], once its view is there. */
    fun sheet(host: androidx.fragment.app.FragmentActivity, tag: String): DialogFragment {
        var found: DialogFragment? = null
        waitFor("the sheet $tag") {
            // A sheet with its own layout has a view. A dialog built in onCreateDialog has none,
            // so a showing dialog counts too.
            found = host.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?
            found?.view != null || found?.dialog?.isShowing == true
        }
        return found!!
    }

    fun texts(view: View?): List<String> = if (view == null) emptyList() else shownTexts(view)
}
