/*
 * Counts down 120 seconds in one-second ticks, keeping the add-card screen's resend button
 * disabled and showing the seconds left, then enables the button with its plain label.
 */
package app.cards

import android.os.CountDownTimer
import java.util.concurrent.TimeUnit
import tj.humo.transfer.R
import tj.humo.transfer.ui.cards.attach.AddCardActivity

class OtpResendTimer(private val activity: AddCardActivity) :
    CountDownTimer(TimeUnit.SECONDS.toMillis(120), TimeUnit.SECONDS.toMillis(1)) {

    override fun onFinish() {
        activity.binding.otpBinding.resendButton.isEnabled = true
        activity.binding.otpBinding.resendButton.text =
            activity.resources.getString(R.string.otp_resend)
    }

    override fun onTick(millisUntilFinished: Long) {
        activity.binding.otpBinding.resendButton.text =
            activity.resources.getString(
                R.string.otp_resend_desc,
                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished).toString()
            )
        activity.binding.otpBinding.resendButton.isEnabled = false
    }
}
