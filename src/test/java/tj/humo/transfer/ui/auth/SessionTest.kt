/*
 * Checks session handling through real screens and through a second, direct API client. An access
 * token overwritten with "expired" must be refreshed with nothing shown to the user. A refresh
 * token that is also refused must clear the tokens and open OtpActivity. pinAccepted asks the
 * server, outside the UI, whether a PIN is accepted; this confirms both the refreshed session and
 * the changed PIN. The error test points the app at a MockWebServer through the "humo.base_url"
 * system property and calls StubServer.start() after that server is closed.
 */
package tj.humo.transfer.ui.auth

import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import api.ApiService
import api.ClientFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import retrofit2.create
import testing.AppTestRunner
import testing.StubServer
import testing.shownTexts
import testing.waitFor
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.auth.RequestCheckPinCode
import tj.humo.transfer.ui.MainActivity
import tj.humo.transfer.ui.auth.AuthSteps.app
import tj.humo.transfer.ui.auth.AuthSteps.dialogMessage
import tj.humo.transfer.ui.auth.AuthSteps.next
import tj.humo.transfer.ui.auth.AuthSteps.prefs
import tj.humo.transfer.ui.auth.AuthSteps.signedIn
import tj.humo.transfer.ui.more.settings.ChangePinActivity

/** The session's refresh and forced logout, seen from the home screen; the PIN change from settings. */
@RunWith(AppTestRunner::class)
class SessionTest {
    /**
     * Builds a client from ClientFactory and runs checkPinCode synchronously on the calling thread
     * with execute; isSuccessful is true for any 2xx status.
     */
    private fun pinAccepted(pin: String) =
        ClientFactory(app, "").createClient().create<ApiService>().checkPinCode(RequestCheckPinCode(pin)).execute().isSuccessful

    @Test
    fun expiredTokenIsRefreshedAndAnEndedSessionLeadsToThePhoneScreen() {
        signedIn("900400021", "1590")
        // Kept to detect the refresh: a stored refresh token different from this one means the
        // refresh ran.
        val refresh = prefs().getString("dh_refresh_token_value", null)
        prefs().edit().putString("dh_acces_token_value", "expired").commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("the refresh") { prefs().getString("dh_refresh_token_value", null) != refresh }
        assertNotEquals("expired", prefs().getString("dh_acces_token_value", null))
        // Country names on the home screen show that a request made after the refresh succeeded.
        waitFor("the home's popular countries, asked with the refreshed token") { "Россия" in shownTexts(main.window.decorView) }
        // No toast and no started activity: the refresh stays invisible to the user.
        assertNull(ShadowToast.getLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)
        assertTrue(pinAccepted("1590"))

        // the refresh token no longer valid either: the tokens go, the phone screen comes
        prefs().edit().putString("dh_acces_token_value", "expired").putString("dh_refresh_token_value", "ended").commit()
        val later = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // peek leaves the intent queued so that the next line can take it.
        waitFor("the forced logout") { shadowOf(later).peekNextStartedActivity() != null }
        assertEquals(OtpActivity::class.java.name, shadowOf(later).nextStartedActivity.component?.className)
        // The forced logout also removes the access token.
        assertNull(prefs().getString("dh_acces_token_value", null))
    }

    @Test
    fun pinIsChangedFromTheSettingsScreen() {
        signedIn("900400022", "1590")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Each tap is followed by a looper idle, so the navigation and fragment changes it posts
        // have run before the next view is looked up.
        main.findViewById<View>(R.id.navigation_more).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.itemSettings).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.itemChangePin).performClick()
        val change = next<ChangePinActivity>(main)

        // The old PIN must be the one given to signedIn; the new PIN and its confirmation match.
        change.binding.oldPinInput.setText("1590")
        change.binding.newPinInput.setText("7531")
        change.binding.confirmPinInput.setText("7531")
        change.binding.saveButton.performClick()
        waitFor("the PIN change") { change.isFinishing }
        assertEquals(app.getString(R.string.settings_pin_changed), ShadowToast.getTextOfLatestToast())
        // The server, not only the screen, now accepts the new PIN.
        assertTrue(pinAccepted("7531"))
    }

    /**
     * The shared error handling through the phone screen: no connection, a 404, the 426 update
     * dialog and its store link.
     */
    @Test
    fun sharedErrorHandlingShowsNoConnectionAGenericReasonAndTheUpdateDialog() {
        val otp = AuthSteps.guestOpensSignIn()
        MockWebServer().use { server ->
            System.setProperty("humo.base_url", server.url("/").toString())
            // Resubmits the same phone; each submit is answered by the next enqueued response, in
            // order.
            fun submit() {
                otp.binding.phoneInput.setText("900400031")
                otp.binding.submitButton.performClick()
            }
            server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START))
            // With no active network as well as a dropped connection, the toast shows the
            // no-internet text.
            shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
            submit()
            waitFor("the failure") { ShadowToast.getLatestToast() != null }
            assertEquals(app.getString(R.string.all_no_internet_connection), ShadowToast.getTextOfLatestToast())

            server.enqueue(MockResponse().setResponseCode(404).setBody("{\"reason\":\"not here\"}"))
            submit()
            waitFor("the 404") { dialogMessage() != null }
            // A 404's own reason is not shown; the generic unavailable text is shown instead.
            assertEquals(app.getString(R.string.all_error_service_is_temporarily_unavailable), dialogMessage())

            server.enqueue(MockResponse().setResponseCode(426).setBody("{\"reason\":\"Please update\"}"))
            submit()
            // The 426 reason is shown as the server sent it.
            waitFor("the update dialog") { dialogMessage() == "Please update" }
            AuthSteps.clickDialogButton(DialogInterface.BUTTON_POSITIVE)
            // The positive button opens the store page for this package and closes the phone
            // screen.
            assertEquals("market://details?id=" + app.packageName, shadowOf(otp).nextStartedActivity.dataString)
            assertTrue(otp.isFinishing)
        }
        StubServer.start()
    }
}
