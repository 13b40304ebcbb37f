/*
 * Drives the More tab's help, settings and other screens through the real MainActivity against
 * StubServer, with the steps in JobSteps doing the launching, waiting and tapping. StubServer
 * starts once before the class so the app's first request lands on it. Each test starts the
 * launcher, switches to More, and follows one path into a fragment or a started activity.
 * Activities that a tap would start are caught from Robolectric's started-activity queue and built
 * from that same intent, so their setup sees the extras the app put there. Most steps poll with
 * waitFor, because screens fill in from asynchronous server replies.
 */
package tj.humo.transfer

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import settings.Language
import settings.LanguageManager
import testing.AppTestRunner
import testing.StubServer
import testing.waitFor
import tj.humo.transfer.JobSteps.app
import tj.humo.transfer.JobSteps.await
import tj.humo.transfer.JobSteps.latestDialog
import tj.humo.transfer.JobSteps.signIn
import tj.humo.transfer.JobSteps.start
import tj.humo.transfer.JobSteps.tap
import tj.humo.transfer.JobSteps.waitForTexts
import tj.humo.transfer.JobSteps.texts
import tj.humo.transfer.ui.MainActivity
import tj.humo.transfer.ui.auth.OtpActivity
import tj.humo.transfer.ui.home.HomeFragment
import tj.humo.transfer.ui.more.MoreFragment
import tj.humo.transfer.ui.more.WebActivity
import tj.humo.transfer.ui.more.help.ChatWebViewActivity
import tj.humo.transfer.ui.more.help.faq.FAQFragment
import tj.humo.transfer.ui.more.help.faq.FAQSearchActivity
import tj.humo.transfer.ui.more.help.faq.FAQSublistFragment
import tj.humo.transfer.ui.more.help.faq.FAQWebViewActivity
import tj.humo.transfer.ui.more.other.OtherFragment
import tj.humo.transfer.ui.more.settings.SettingsFragment
import tj.humo.transfer.ui.more.settings.lang.ChangeLanguageFragment
import ui.list.MappedListAdapter

/** Help, settings and the other tab, reached from the app's start through More. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MoreJobsTest {
    companion object {
        /** Before the app starts, so MyApp's first request reaches the stand-in server too. */
        @JvmStatic @BeforeClass fun server() { StubServer.start() }
    }

    /**
     * Selecting the bottom navigation item makes the nav host show MoreFragment. await then polls
     * until that fragment's view exists, so callers can use its binding straight away.
     */
    private fun more(main: MainActivity): MoreFragment {
        main.binding.navView.selectedItemId = R.id.navigation_more
        return main.await()
    }

    /**
     * nextStartedActivity takes the intent off Robolectric's queue, so each call sees the next
     * start and the same start is never read twice. The class check fails fast when a tap opened
     * some other screen. setup() runs create, start and resume with the real intent.
     */
    private fun <T : android.app.Activity> opened(main: MainActivity, type: Class<T>): T {
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Reads what the activity's WebView was last told to load from its Robolectric shadow, so the
     * test can check the address without any page actually loading.
     */
    private fun loadedUrl(activity: android.app.Activity) = shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl

    @Test
    fun helpListsCategoriesOpensAnArticleAndASearchFindsOne() {
        // A fresh launcher with no sign-in; the help screens need no token.
        val main = start()
        more(main).binding!!.itemHelp.performClick()
        val faq = main.await<FAQFragment>()
        // Each tap waits for its text to appear, then clicks the nearest clickable parent, so rows
        // whose label is a plain TextView still fire.
        tap({ faq.requireView() }, "Карты")
        tap({ main.await<FAQSublistFragment>().requireView() }, "Как привязать карту?")
        // The article opens as its own activity, and its URL path carries the category and the
        // article, checked here by suffix only.
        assertTrue(loadedUrl(opened(main, FAQWebViewActivity::class.java))!!.endsWith("/web/faq/2/0"))

        // Back from the article returns to the FAQ list, which must be awaited again because the
        // fragment may be recreated.
        main.onBackPressedDispatcher.onBackPressed()
        // Triggers the toolbar's search menu action directly by id, as a tap on the icon would.
        main.await<FAQFragment>().binding!!.toolbar.menu.performIdentifierAction(R.id.faq_search, 0)
        val search = opened(main, FAQSearchActivity::class.java)
        // The example shortcut fills in the query, so the results show without any typing.
        search.includeExample.firstExample.performClick()
        waitForTexts({ search.binding.rvSearch }, "Карты", "Как привязать карту?")
        // The list must hold exactly the category and the one matching article, in that order,
        // with nothing else shown.
        assertEquals(listOf("Карты", "Как привязать карту?"), texts(search.binding.rvSearch))
        tap({ search.binding.rvSearch }, "Как привязать карту?")
        // From the search screen the article is passed on as the html_link extra, with the same
        // path as the one opened from the list.
        assertTrue(shadowOf(search).nextStartedActivity.getStringExtra("html_link")!!.endsWith("/web/faq/2/0"))
        search.binding.chatButton.performClick()
        assertEquals(ChatWebViewActivity::class.java.name, shadowOf(search).nextStartedActivity.component!!.className)
    }

    @Test
    fun settingsChangeTheLanguagePushAndFingerprintAndLogOut() {
        // Signs in first so the token is in preferences before the launcher starts.
        signIn("900800501")
        val main = start()
        // Waiting for a country name from the home screen proves the signed-in data arrived in
        // Russian before the language is changed.
        waitForTexts({ main.await<HomeFragment>().view }, "Россия")
        more(main).binding!!.itemSettings.performClick()
        val settings = main.await<SettingsFragment>()

        settings.binding!!.itemLanguage.performClick()
        val languages = main.await<ChangeLanguageFragment>()
        // The language only takes effect after the confirm button, which must set both the app's
        // own stored choice and the AppCompat per-app locale.
        languages.binding!!.rbEn.performClick()
        languages.binding!!.languageButton.performClick()
        assertEquals(Language.EN, LanguageManager(app).getSelectedLanguage())
        assertEquals("en", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        // The server answers in the language the app now asks for (Accept-Language).
        main.binding.navView.selectedItemId = R.id.navigation_home
        // The same countries now come back in English, which shows the new language reached the
        // requests.
        waitForTexts({ main.await<HomeFragment>().view }, "Russia", "Uzbekistan")

        more(main).binding!!.itemSettings.performClick()
        val again = main.await<SettingsFragment>()
        // Notifications start on, so one click asks for confirmation to turn them off.
        assertTrue(again.binding!!.switchNotifications.isChecked)
        again.binding!!.switchNotifications.performClick()
        (latestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The switch turns off only after the server replies, so it is polled rather than read at
        // once.
        waitFor("the server's switch") { !again.binding!!.switchNotifications.isChecked }
        // The preference defaults to true here, so reading false proves the app wrote the user's
        // choice.
        assertFalse(app.getSharedPreferences("count_push_key", Context.MODE_PRIVATE).getBoolean("fcm_enabled_by_user", true))

        again.binding!!.switchFingerprint.performClick()
        // Turning on the fingerprint is stored at once, with no dialog and no server round trip.
        assertTrue(app.getSharedPreferences("dh_fingerprint_key", Context.MODE_PRIVATE).getBoolean("dh_fingerprint_use", false))

        again.binding!!.itemLogout.performClick()
        (latestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // peek leaves the intent in the queue so the next line can still take it and check its
        // class.
        waitFor("the sign-in screen") { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(OtpActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // After logout the stored access token must be gone, not just the screen changed.
        assertNull(app.getSharedPreferences("dh_token_key", Context.MODE_PRIVATE).getString("dh_acces_token_value", null))
    }

    @Test
    fun otherSharesRatesAndOpensTheLegalDocuments() {
        // A fresh launcher with no sign-in is enough for these links.
        val main = start()
        more(main).binding!!.itemOther.performClick()
        val other = main.await<OtherFragment>()
        other.binding!!.itemShare.performClick()
        // The share tap starts a chooser; the real share intent sits inside it as EXTRA_INTENT,
        // and that is what gets checked.
        val share = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        other.binding!!.itemRate.performClick()
        // The rate link's address must end in this app's own package id.
        assertTrue(shadowOf(main).nextStartedActivity.data.toString().endsWith("id=" + app.packageName))

        other.binding!!.itemLegal.performClick()
        // The documents list is a bottom sheet in the other fragment's child manager, found by
        // tag, and it shows only after its view is made.
        waitFor("the documents") { other.childFragmentManager.findFragmentByTag("DefaultListBottomSheet")?.view != null }
        tap({ other.childFragmentManager.findFragmentByTag("DefaultListBottomSheet")!!.requireView() }, app.getString(R.string.other_privacy_policy))
        val web = opened(main, WebActivity::class.java)
        assertEquals("https://docs.example/legal/privacy-policy.pdf", loadedUrl(web))
        // The web screen uses the document's title as its toolbar title.
        assertEquals(app.getString(R.string.other_privacy_policy), web.binding.toolbar.title)
    }

    /** The legal documents sheet: a tap on a row that is being removed does nothing, and the sheet outlives a rotation. */
    @Test
    fun theLegalDocumentsSheetTakesATapOnARemovedRowAndARotation() {
        // start() is called for its setup (server, factory reset, the wait for the country); a
        // second MainActivity is then built here so its controller is kept for the rotation below.
        start()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        more(main).binding!!.itemOther.performClick()
        val other = main.await<OtherFragment>()
        other.binding!!.itemLegal.performClick()
        waitFor("the documents") { other.childFragmentManager.findFragmentByTag("DefaultListBottomSheet")?.view != null }
        val list = other.childFragmentManager.findFragmentByTag("DefaultListBottomSheet")!!.requireView()
            .findViewById<RecyclerView>(R.id.rvDefaultPicker)
        // Rows are laid out asynchronously; the test needs the one at position 1 to exist before
        // holding on to its view.
        waitFor("the rows") { list.findViewHolderForAdapterPosition(1) != null }
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView

        // The list drops the row and the tap lands before the list has settled.
        @Suppress("UNCHECKED_CAST")
        (list.adapter as MappedListAdapter<OtherFragment.LegalDocument>).submitList(emptyList())
        row.performClick()
        // No activity started means the click on the stale row was ignored rather than opening a
        // document or crashing.
        assertNull(shadowOf(main).nextStartedActivity)

        // configurationChange applies the landscape configuration through the controller, and
        // controller.get() then returns the activity the controller now holds; the sheet must be
        // found again in that activity's OtherFragment.
        controller.configurationChange(Configuration(app.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        val again = controller.get().await<OtherFragment>()
        waitFor("the sheet again") { again.childFragmentManager.findFragmentByTag("DefaultListBottomSheet")?.view != null }
    }
}
