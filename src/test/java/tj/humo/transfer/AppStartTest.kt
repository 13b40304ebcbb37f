/*
 * Starts MainActivity the way the launcher does, once as a guest and once with stored tokens. A
 * guest lands on HomeFragment, and no other activity is started. With tokens, MainActivity starts
 * PinActivity for a result. The test taps the PIN digits, hands PinActivity's result back to
 * MainActivity, and checks that home is shown and that a lock time has been recorded. StubServer
 * starts once before the class.
 */
package tj.humo.transfer

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import data.local.TokenUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testing.AppTestRunner
import testing.StubServer
import testing.screenshot
import testing.shownTexts
import testing.waitFor
import tj.humo.transfer.ui.MainActivity
import tj.humo.transfer.ui.auth.AuthSteps
import tj.humo.transfer.ui.auth.PinActivity
import tj.humo.transfer.ui.home.HomeFragment
import java.io.File

/** The app's start, as a phone does it: MyApp, then the launcher. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppStartTest {
    companion object {
        /** Before MyApp is created, so its first request reaches the stand-in server as on a phone. */
        @JvmStatic @BeforeClass fun server() { StubServer.start() }
    }

    private val app: Context = RuntimeEnvironment.getApplication()

    /**
     * The nav host's primary navigation fragment is the destination on screen. It is null while
     * navigation has not run yet.
     */
    private fun homeOf(main: MainActivity): Fragment? =
        main.supportFragmentManager.findFragmentById(R.id.navHostFragment)?.childFragmentManager?.primaryNavigationFragment

    /** Also the README's start command: prints the first screen's texts and writes its PNG. */
    @Test
    fun guestStartShowsTheHomeScreen() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits until more than six texts are shown, which the test takes as the advice having
        // arrived from the server.
        waitFor("the guest home's advice") { shownTexts(main.window.decorView).size > 6 }

        assertTrue(homeOf(main) is HomeFragment)
        // As a guest, nothing else is launched over the main screen.
        assertEquals(null, shadowOf(main).nextStartedActivity)
        val texts = shownTexts(main.window.decorView)
        println("First screen shows:\n  " + texts.joinToString("\n  "))
        // The path is relative to the working directory, and screenshot creates missing parent
        // folders.
        screenshot(main, File("target/screens/first-screen.png"))
    }

    @Test
    fun storedTokenAsksForThePinAndTheRightPinOpensTheMainScreen() {
        // Stores a registered user's tokens with PIN 2580 before launch, so MainActivity asks for
        // the PIN instead of showing home at once.
        TokenUtil.saveTokens(AuthSteps.registered("900222001", "2580"), "900222001", app, "992")

        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The request is recorded, not run, so PinActivity is built by hand from its intent below.
        val asked = shadowOf(main.get()).nextStartedActivityForResult
        assertEquals(PinActivity::class.java.name, asked.intent.component!!.className)

        val pin = Robolectric.buildActivity(PinActivity::class.java, asked.intent).setup().get()
        // Taps 2, 5, 8, 0, the PIN stored above.
        for (digit in listOf(R.id.ll2, R.id.ll5, R.id.ll8, R.id.ll0)) pin.findViewById<View>(digit).performClick()
        // PinActivity finishing is the sign that the server has checked the PIN.
        waitFor("the PIN check") { pin.isFinishing }

        assertEquals(android.app.Activity.RESULT_OK, shadowOf(pin).resultCode)
        // Delivers PinActivity's result to MainActivity as if the PIN screen had returned.
        shadowOf(main.get()).receiveResult(asked.intent, shadowOf(pin).resultCode, shadowOf(pin).resultIntent)
        assertTrue(!main.get().isFinishing && homeOf(main.get()) is HomeFragment)
        // A positive locked_at means a lock time was stored once the right PIN was accepted.
        assertTrue(app.getSharedPreferences("dh_token_key", Context.MODE_PRIVATE).getLong("locked_at", 0) > 0)
    }
}
