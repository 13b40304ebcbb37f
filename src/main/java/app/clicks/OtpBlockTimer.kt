/*
 * Counts down a login block on OtpActivity once a second and writes the remaining time into
 * tvAuthTimer. When the count ends, it re-enables the phone input, restores the title and hides
 * the timer text. OtpCallback starts it after a 403 reply.
 */
package app.clicks

import android.os.CountDownTimer
import android.view.View
import tj.humo.transfer.R
import tj.humo.transfer.ui.auth.OtpActivity

class OtpBlockTimer(private val activity: OtpActivity, millis: Long) : CountDownTimer(millis, 1000) {
    override fun onFinish() {
        activity.binding.run {
            phoneInput.isEnabled = true
            submitButton.isEnabled = false
            titleTextView.text = activity.resources.getString(R.string.auth_text_enter_phone)
            tvAuthTimer.text = ""
            tvAuthTimer.visibility = View.GONE
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        // Splits the remaining milliseconds into parts. For example, 3,725,000 ms gives 1 h, 2 min
        // and 5 s, shown with padded minutes and seconds as "02" and "05", while hours are not
        // padded.
        val hours = millisUntilFinished / 3600000
        val minutes = millisUntilFinished % 3600000 / 60000
        val secs = millisUntilFinished % 60000 / 1000
        activity.binding.tvAuthTimer.visibility = View.VISIBLE
        activity.binding.tvAuthTimer.text = activity.resources.getString(
            R.string.fTimeHhMmSs, hours.toString(),
            minutes.toString().padStart(2, '0'),
            secs.toString().padStart(2, '0')
        )
    }
}
