/*
 * Treats a successful biometric check as a verified PIN through Messages.onPinVerified; the held
 * activity must be a PinActivity or the cast throws.
 */
package app.payments

import androidx.biometric.BiometricPrompt.AuthenticationCallback
import androidx.biometric.BiometricPrompt.AuthenticationResult
import tj.humo.transfer.ui.auth.PinActivity

class BiometricAuthCallback(private val activity: androidx.fragment.app.FragmentActivity) : AuthenticationCallback() {
    override fun onAuthenticationSucceeded(result: AuthenticationResult) {
        Messages.onPinVerified(activity as PinActivity)
    }
}
