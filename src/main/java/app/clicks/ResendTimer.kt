/*
 * Counts down once a second until the OTP may be resent. It keeps the resend button disabled and
 * shows the time left on it, then enables the button with the retry label.
 */
package app.clicks

import android.os.CountDownTimer
import tj.humo.transfer.R
import tj.humo.transfer.ui.auth.CheckOtpActivity

class ResendTimer(private val millis: Long, private val activity: CheckOtpActivity) : CountDownTimer(millis, 1000) {
    override fun onFinish() {
        activity.binding.resendButton.isEnabled = true
        activity.binding.resendButton.text = activity.resources.getString(R.string.auth_retry_sending_again)
    }

    override fun onTick(millisUntilFinished: Long) {
        val hours = millisUntilFinished/3600000
        val minutes = millisUntilFinished%3600000/60000
        val secs = millisUntilFinished%60000/1000
        // The format depends only on the starting length. Exactly 60,000 ms, which a server reason
        // of "60" also gives, shows seconds only: 42,300 ms left shows 42. Any other length shows
        // padded hh:mm:ss: 90,000 ms left shows 00:01:30.
        activity.binding.resendButton.text = if (millis == 60_000L)
            activity.resources.getString(R.string.auth_resend_via) + " " + secs + " " + activity.resources.getString(R.string.sec)
        else activity.resources.getString(R.string.auth_resend_via) + " " +
                "${hours.toString().padStart(2, '0')}:${minutes.toString().padStart(2, '0')}:${secs.toString().padStart(2, '0')}"
        activity.binding.resendButton.isEnabled = false
    }
}
