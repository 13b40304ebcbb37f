/*
 * Receives the OTP sheet's result: true shows the activity's success dialog, and false does
 * nothing.
 */
package app.payments.listeners

import tj.humo.transfer.ui.payments.visaDirect.VisaDirectPaymentActivity

class OtpVerifiedHandler(private val activity: VisaDirectPaymentActivity) : (Boolean) -> Unit {
    override fun invoke(verified: Boolean) {
        if (verified) {
            VisaDirectPaymentActivity.showSuccessDialog(activity)
        }
    }
}
