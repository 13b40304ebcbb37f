package tj.humo.transfer.ui.auth

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import testing.AppTestRunner
import testing.waitFor
import tj.humo.transfer.ui.MainActivity
import tj.humo.transfer.ui.auth.AuthSteps.codeChecked
import tj.humo.transfer.ui.auth.AuthSteps.prefs
import tj.humo.transfer.ui.auth.AuthSteps.type

/** J2: sign-in by phone, from the guest's History tab. */
@RunWith(AppTestRunner::class)
class SignInTest {
    @Test
    fun newUserSignsUpToSavedTokensAndTheMainScreen() {
        val register = codeChecked<RegisterActivity>("900400001")
        type(register.binding.pinView, "4321")
        type(register.binding.confirmPinView, "4321")
        waitFor("the registration") { shadowOf(register).peekNextStartedActivity() != null }

        assertEquals(MainActivity::class.java.name, shadowOf(register).nextStartedActivity.component!!.className)
        assertTrue(prefs().getString("dh_acces_token_value", "")!!.isNotEmpty())
        assertEquals("900400001", prefs().getString("dh_phone_number", null))
        assertEquals("+992", prefs().getString("dh_phone_code", null))
    }
}
