/*
 * Counts down 60 seconds in one-second ticks. It shows the remaining seconds on the resend button
 * and keeps it disabled, then re-enables it with its plain label. Safe calls make ticks after the
 * view is destroyed do nothing.
 */
package transfer.confirm

import android.os.CountDownTimer
import tj.humo.transfer.R
import java.util.concurrent.TimeUnit

class ResendOtpTimer(private val sheet: ConfirmOtpSheet) : CountDownTimer(60 * 1000, 1000) {

    override fun onFinish() {
        sheet.binding?.btnResendOtp?.isEnabled = true
        sheet.binding?.btnResendOtp?.setText(sheet.getString(R.string.otp_resend))
    }

    override fun onTick(ms: Long) {
        sheet.binding?.btnResendOtp?.setText(
            sheet.getString(R.string.otp_resend_desc, TimeUnit.MILLISECONDS.toSeconds(ms).toString())
        )
        sheet.binding?.btnResendOtp?.isEnabled = false
    }
}
