package app.payments

import androidx.biometric.BiometricPrompt.AuthenticationCallback as t_2
import androidx.biometric.BiometricPrompt.AuthenticationResult as u_2
import tj.humo.transfer.ui.auth.PinActivity

class BiometricAuthCallback(private val activity: androidx.fragment.app.FragmentActivity) : t_2() {
    override fun onAuthenticationSucceeded(result: u_2) {
        // Assumes the activity passed in is a PinActivity; any other type throws
        // ClassCastException here.
        Messages.onPinVerified(activity as PinActivity)
    }
}
