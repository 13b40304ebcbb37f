package app.payments

import androidx.biometric.t_2
import androidx.biometric.u_2
import tj.humo.transfer.ui.auth.PinActivity

class BiometricAuthCallback(private val activity: androidx.fragment.app.t_2) : t_2() {
    override fun A(result: u_2) {
        // Assumes the activity passed in is a PinActivity; any other type throws
        // ClassCastException here.
        Messages.onPinVerified(activity as PinActivity)
    }
}
