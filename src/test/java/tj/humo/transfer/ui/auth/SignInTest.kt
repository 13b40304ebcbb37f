/*
 * Walks sign-in from a guest through OtpActivity and the SMS code check. From there a new number
 * goes on to RegisterActivity and a known one to AuthActivity, using the AuthSteps helpers and
 * StubServer's sent codes. Outcomes are read from stored preferences, toasts, dialogs and the next
 * started activity. The main looper is idled or advanced to move the screens' timers. Some tests
 * swap in a MockWebServer through "humo.base_url" and call StubServer.start() after closing it;
 * the last test fakes an installed Telegram to check where the help buttons lead.
 */
package tj.humo.transfer.ui.auth

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.view.View
import app.clicks.SocialNetworkSheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import testing.AppTestRunner
import testing.StubServer
import testing.waitFor
import tj.humo.transfer.R
import tj.humo.transfer.ui.MainActivity
import tj.humo.transfer.ui.auth.AuthSteps.app
import tj.humo.transfer.ui.auth.AuthSteps.codeChecked
import tj.humo.transfer.ui.auth.AuthSteps.dialogMessage
import tj.humo.transfer.ui.auth.AuthSteps.guestOpensSignIn
import tj.humo.transfer.ui.auth.AuthSteps.next
import tj.humo.transfer.ui.auth.AuthSteps.prefs
import tj.humo.transfer.ui.auth.AuthSteps.sendPhone
import tj.humo.transfer.ui.auth.AuthSteps.type
import java.time.Duration

/** Sign-in by phone from the guest's History tab; the blocked screen and its help. */
@RunWith(AppTestRunner::class)
class SignInTest {
    /**
     * Opens the country picker dialog and clicks the given button in it, idling after each step so
     * the dialog's showing and dismissal have run.
     */
    private fun pickCountry(otp: OtpActivity, button: Int) {
        otp.binding.countryButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (otp.supportFragmentManager.findFragmentByTag("select_country_fragment_dialog") as CountryPickerFragment)
            .requireView().findViewById<View>(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun newUserSignsUpToSavedTokensAndTheMainScreen() {
        val otp = guestOpensSignIn()
        pickCountry(otp, R.id.russiaButton)
        // The picked country sets the code shown on the button.
        assertEquals("+7", otp.binding.countryButton.text.toString())
        otp.binding.phoneInput.setText("900400001")
        // "900400001" has nine digits, one short of a Russian number, so submit stays off.
        assertFalse(otp.binding.submitButton.isEnabled) // a Russian number has ten digits
        // Switches back to Tajikistan, whose +992 code is checked as stored at the end.
        pickCountry(otp, R.id.tajikistanButton)
        val register = codeChecked<RegisterActivity>("900400001", otp)
        type(register.binding.pinView, "4321")
        type(register.binding.confirmPinView, "4312")
        // A confirmation that differs in its last two digits gives the mismatch toast.
        assertEquals(register.getString(R.string.settings_pin_do_not_match), ShadowToast.getTextOfLatestToast())
        // The first PIN is cleared as well, so both are entered again.
        assertEquals("", register.binding.pinView.otpCode)
        type(register.binding.pinView, "4321")
        type(register.binding.confirmPinView, "4321")
        // peek keeps the intent for next<MainActivity> to take.
        waitFor("the registration") { shadowOf(register).peekNextStartedActivity() != null }

        val main = next<MainActivity>(register)
        assertEquals(null, shadowOf(main).nextStartedActivity) // the PIN was just set: not asked again
        // With a non-null default, getString cannot return null here, so a missing token fails
        // isNotEmpty instead of throwing.
        assertTrue(prefs().getString("dh_acces_token_value", "")!!.isNotEmpty())
        assertEquals("900400001", prefs().getString("dh_phone_number", null))
        assertEquals("+992", prefs().getString("dh_phone_code", null))
    }

    @Test
    fun registeredUserLogsInWithThePin() { // a user of data.json
        val auth = codeChecked<AuthActivity>("900400002")
        // "2468" has to be the PIN the server holds for this number.
        type(auth.binding.pinView, "2468")
        waitFor("the login") { shadowOf(auth).peekNextStartedActivity() != null }

        next<MainActivity>(auth)
        assertEquals("900400002", prefs().getString("dh_phone_number", null))
        assertTrue(prefs().getString("dh_refresh_token_value", "")!!.isNotEmpty())
    }

    @Test
    fun wrongSmsCodeAndAHeldPhoneShowTheirMessages() {
        val otp = guestOpensSignIn()
        val check = sendPhone(otp, "900400003")
        val code = StubServer.smsCode("992900400003")
        // Shifts each digit of the real code by one, wrapping 9 to 0: "4709" becomes "5810". Every
        // digit differs, so the typed code is always wrong.
        type(check.binding.otpView, code.map { '0' + (it - '0' + 1) % 10 }.joinToString(""))
        waitFor("the rejected code") { ShadowToast.getTextOfLatestToast() != null }
        // Two attempts remain after one wrong code.
        assertEquals("Неверный код. Осталось попыток: 2", ShadowToast.getTextOfLatestToast())
        assertFalse(check.isFinishing)

        // the resend, a minute later on the screen's clock, is still held by the server: its wait is shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(check.binding.resendButton.isEnabled)
        check.binding.resendButton.performClick()
        // The server holds the resend, so the button turns off again and shows a countdown label.
        waitFor("the held resend") { !check.binding.resendButton.isEnabled }
        assertTrue(check.binding.resendButton.text.startsWith(app.getString(R.string.auth_resend_via)))
        // Only the wrong-code toast has been shown; the held resend adds none.
        assertEquals(1, ShadowToast.shownToastCount()) // the code check's error path is not taken

        // "change number", then the same number again: the phone is held, the wait counts down
        check.findViewById<View>(R.id.changeNumberButton).performClick()
        // Hands the check screen's result back to the phone screen, which clears the number.
        shadowOf(otp).receiveResult(shadowOf(otp).nextStartedActivityForResult.intent, shadowOf(check).resultCode, null)
        assertEquals("", otp.binding.phoneInput.text.toString())
        otp.binding.phoneInput.setText("900400003")
        otp.binding.submitButton.performClick()
        // The same number is now held by the server: the input turns off and the block title is
        // shown.
        waitFor("the held phone") { !otp.binding.phoneInput.isEnabled }
        assertEquals(app.getString(R.string.auth_time_block), otp.binding.titleTextView.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // After one second the timer reads h:mm:ss with hours and minutes at zero; the pattern
        // accepts 0:00:00 to 0:00:69.
        assertTrue(otp.binding.tvAuthTimer.text.matches(Regex("0:00:[0-6]\\d")))
    }

    /** A 403 that does not say how long the hold lasts, on the resend and on the phone screen: an error, not a crash. */
    @Test
    fun aHoldWithoutItsWaitShowsAnError() {
        val otp = guestOpensSignIn()
        val check = sendPhone(otp, "900400005")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        // Both refusals below must end in this text: the generic error followed by the status
        // code.
        val error = app.getString(R.string.all_something_went_wrong) + " 403"
        MockWebServer().use { server ->
            System.setProperty("humo.base_url", server.url("/").toString())
            // A 403 whose body is not JSON.
            server.enqueue(MockResponse().setResponseCode(403).setBody("Forbidden"))
            check.binding.resendButton.performClick()
            waitFor("the resend's error") { ShadowToast.getTextOfLatestToast() == error }

            // Cleared so that the next wait cannot be satisfied by the resend's toast.
            ShadowToast.reset()
            // A 403 with a reason but nothing about how long the hold lasts.
            server.enqueue(MockResponse().setResponseCode(403).setBody("{\"reason\":\"soon\"}"))
            otp.binding.submitButton.performClick()
            waitFor("the phone's error") { ShadowToast.getTextOfLatestToast() == error }
            // The phone input stays disabled after this error.
            assertFalse(otp.binding.phoneInput.isEnabled)
        }
        StubServer.start()
    }

    @Test
    fun wrongPinsBlockTheLoginAndTheBlockedScreenOpensItsHelp() { // a user of data.json
        val auth = codeChecked<AuthActivity>("900400004")
        val telegram = ComponentName("org.telegram.messenger", "org.telegram.Main")
        // Registers a launcher activity for the Telegram package, so the package manager reports
        // Telegram as installed.
        shadowOf(app.packageManager).addActivityIfNotPresent(telegram)
        shadowOf(app.packageManager).addIntentFilterForActivity(telegram, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        auth.binding.tvCantLogin.performClick()
        val help = next<CannotLoginActivity>(auth)
        help.binding.telegramButton.performClick()
        // Because Telegram is installed, the support link is sent to it as an explicit package;
        // toUri(0) compares action, data and package in one string.
        assertEquals(Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_support")).setPackage("org.telegram.messenger").toUri(0),
            shadowOf(help).nextStartedActivity.toUri(0))
        help.binding.whatsAppButton.performClick() // not installed: the dialer
        assertEquals(Intent.ACTION_DIAL, shadowOf(help).nextStartedActivity.action)

        for (attempt in 1..4) {
            type(auth.binding.pinView, "0000")
            // The remaining attempts count down 4, 3, 2, 1, as 5 − attempt.
            waitFor("wrong PIN $attempt") { dialogMessage() == "Неверный PIN-код. Осталось попыток: ${5 - attempt}" }
        }
        // The fifth wrong PIN blocks the login and opens AuthBlockActivity.
        type(auth.binding.pinView, "0000")
        waitFor("the block") { shadowOf(auth).peekNextStartedActivity() != null }
        val blocked = next<AuthBlockActivity>(auth)

        blocked.binding.callButton.performClick()
        // The call button opens the dialer with this number.
        assertEquals(Intent(Intent.ACTION_DIAL, Uri.parse("tel:+15555550100")).toUri(0), shadowOf(blocked).nextStartedActivity.toUri(0))
        blocked.binding.messengersButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The sheet is found under its class's simple name as the fragment tag.
        val sheet = blocked.supportFragmentManager.findFragmentByTag(SocialNetworkSheet::class.java.simpleName) as SocialNetworkSheet
        sheet.requireView().findViewById<View>(R.id.telegramButton).performClick()
        // Only the target package is checked for the messenger row.
        assertEquals("org.telegram.messenger", shadowOf(blocked).nextStartedActivity.`package`)
        blocked.binding.chatButton.performClick()
        assertEquals(tj.humo.transfer.ui.more.help.ChatWebViewActivity::class.java.name, shadowOf(blocked).nextStartedActivity.component?.className)

        // the blocked number cannot ask for a new code either
        val otp = guestOpensSignIn()
        // The number blocked above is refused when it asks for a code again.
        otp.binding.phoneInput.setText("900400004")
        otp.binding.submitButton.performClick()
        waitFor("the held phone") { !otp.binding.phoneInput.isEnabled }
        assertEquals(app.getString(R.string.auth_time_block), otp.binding.titleTextView.text.toString())
    }
}
