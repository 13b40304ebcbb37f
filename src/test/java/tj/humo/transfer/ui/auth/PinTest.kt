/*
 * Drives the PIN screen under Robolectric, starting from a signed-in state. MainActivity decides
 * whether to ask for the PIN. PinActivity is built from the intent it started for a result, and
 * the PIN screen's result code is handed back with receiveResult. The time the screens see is
 * moved in two ways: by rewriting stored millisecond timestamps ("locked_at",
 * "dh_pin_blocked_time") with commit before the next read, or by idling the main looper. Keypad
 * input goes through type, and outcomes are read from dialog text, preferences and finishing
 * state.
 */
package tj.humo.transfer.ui.auth

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import testing.AppTestRunner
import testing.waitFor
import tj.humo.transfer.R
import tj.humo.transfer.ui.MainActivity
import tj.humo.transfer.ui.auth.AuthSteps.app
import tj.humo.transfer.ui.auth.AuthSteps.clickDialogButton
import tj.humo.transfer.ui.auth.AuthSteps.dialogMessage
import tj.humo.transfer.ui.auth.AuthSteps.prefs
import tj.humo.transfer.ui.auth.AuthSteps.signedIn
import java.time.Duration

/** The PIN asked on start and after three minutes away, its lock, the fingerprint, logout. */
@RunWith(AppTestRunner::class)
class PinTest {
    /**
     * Maps each digit to its keypad view id; getValue throws for any character without a key, so
     * only digit strings can be typed.
     */
    private val keys = mapOf('0' to R.id.ll0, '1' to R.id.ll1, '2' to R.id.ll2, '3' to R.id.ll3, '4' to R.id.ll4,
        '5' to R.id.ll5, '6' to R.id.ll6, '7' to R.id.ll7, '8' to R.id.ll8, '9' to R.id.ll9)

    /**
     * Clicks one key per character, in order, with no wait between them; what the screen does
     * after the last digit is then awaited with waitFor or a looper idle.
     */
    private fun PinActivity.type(pin: String) = pin.forEach { findViewById<View>(keys.getValue(it)).performClick() }

    @Test
    fun pinIsAskedAfterThreeMinutesAwayAndTheFingerprintUnlocks() {
        signedIn("900400011", "1590")
        (Shadow.extract(app.getSystemService(BiometricManager::class.java)) as ShadowBiometricManager).setCanAuthenticate(true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // nextStartedActivity also takes the intent off the shadow's queue, so null here means
        // setup started nothing.
        assertNull(shadowOf(main.get()).nextStartedActivity) // the PIN was just entered

        main.pause().stop()
        // Pushes the stored lock time 181,000 ms (3 min + 1 s) into the past: a stored T becomes T
        // − 181000, so on resume just over three minutes have passed.
        val away = prefs().getLong("locked_at", 0) - Duration.ofMinutes(3).plusSeconds(1).toMillis()
        prefs().edit().putLong("locked_at", away).commit()
        main.restart().start().resume()
        // Kept whole because its intent both builds PinActivity and, passed to receiveResult
        // later, matches the request MainActivity made.
        val asked = shadowOf(main.get()).nextStartedActivityForResult
        val pin = Robolectric.buildActivity(PinActivity::class.java, asked.intent).setup().get()

        // the first PIN screen offers the fingerprint; accepted, the sensor's yes unlocks
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        // The accepted offer is stored in its own preferences file, apart from prefs().
        assertTrue(app.getSharedPreferences("dh_fingerprint_key", Context.MODE_PRIVATE).getBoolean("dh_fingerprint_use", false))
        // Runs the posted work so that a prompt session exists before the shadow reports the
        // sensor's success.
        shadowOf(Looper.getMainLooper()).idle()
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        waitFor("the fingerprint unlock") { pin.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(pin).resultCode)
        // Delivers the PIN screen's RESULT_OK with no data, after which MainActivity stays open.
        shadowOf(main.get()).receiveResult(asked.intent, shadowOf(pin).resultCode, null)
        assertFalse(main.get().isFinishing)
    }

    @Test
    fun wrongPinsLockThePinScreenAndLogoutLeadsToThePhoneScreen() {
        signedIn("900400012", "1590")
        // A lock time of 0 is far more than three minutes ago, so setup asks for the PIN at once.
        prefs().edit().putLong("locked_at", 0).commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val asked = shadowOf(main).nextStartedActivityForResult
        val pin = Robolectric.buildActivity(PinActivity::class.java, asked.intent).setup().get()

        pin.type("1111")
        // Each wrong PIN lowers the remaining count shown in the dialog: 2 after the first, 1
        // after the second.
        waitFor("the first wrong PIN") { dialogMessage() == "Неверный PIN-код. Осталось попыток: 2" }
        pin.type("2222")
        waitFor("the second wrong PIN") { dialogMessage() == "Неверный PIN-код. Осталось попыток: 1" }
        pin.type("3333")
        // The third wrong PIN stores a nonzero lock time, which the later screens check.
        waitFor("the lock") { prefs().getLong("dh_pin_blocked_time", 0) > 0 }
        assertEquals("Слишком много неверных попыток. Ввод PIN-кода заблокирован на 5 мин.", dialogMessage())

        // Back on the PIN screen closes the app
        pin.onBackPressedDispatcher.onBackPressed()
        // Forwards whatever result code the back press left; MainActivity then finishes.
        shadowOf(main).receiveResult(asked.intent, shadowOf(pin).resultCode, null)
        assertTrue(main.isFinishing)

        // the right PIN within five minutes is refused on the phone, and still after a restart
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4))
        // A fresh PinActivity from the same intent is still locked, because the lock lives in
        // preferences and not in the refused screen.
        val again = Robolectric.buildActivity(PinActivity::class.java, pin.intent).setup().get()
        again.type("1590")
        assertEquals(app.getString(R.string.auth_text_you_locked_down), dialogMessage())
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(again.isFinishing)
        // The refused digits are cleared rather than kept for another try.
        assertEquals("", again.pinCode)

        again.findViewById<View>(R.id.llLogout).performClick()
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(OtpActivity::class.java.name, shadowOf(again).nextStartedActivity.component?.className)
        // Logout removes the stored access token.
        assertNull(prefs().getString("dh_acces_token_value", null))
    }

    @Test
    fun theRightPinIsSentOnceTheLockHasRunOut() {
        signedIn("900400013", "1590")
        prefs().edit().putLong("locked_at", 0).commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pin = Robolectric.buildActivity(PinActivity::class.java, shadowOf(main).nextStartedActivityForResult.intent).setup().get()

        pin.wrongAttempts = 3 // three refusals, as PinCallback counts them
        // With the count already at three, even the right PIN 1590 is refused with the lock
        // message, and a lock time is stored.
        pin.type("1590")
        assertEquals(app.getString(R.string.auth_text_you_locked_down), dialogMessage())
        shadowOf(Looper.getMainLooper()).idle()
        val blocked = prefs().getLong("dh_pin_blocked_time", 0)
        // Moves the lock time back 301,000 ms (5 min + 1 s), so the next attempt finds the lock
        // run out.
        prefs().edit().putLong("dh_pin_blocked_time", blocked - Duration.ofMinutes(5).plusSeconds(1).toMillis()).commit()
        pin.type("1590")
        // The same PIN now goes through, and the screen finishes with RESULT_OK.
        waitFor("the right PIN accepted") { pin.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(pin).resultCode)
    }
}
