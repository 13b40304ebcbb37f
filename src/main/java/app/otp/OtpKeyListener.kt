package app.otp

import android.view.KeyEvent
import android.view.View
import android.widget.EditText

/**
 * DEL pressed in an empty OTP field moves focus back to [previousEditText] (null for the first
 * field). The key is never consumed, so DEL in a filled field deletes as usual.
 */
class OtpKeyListener(
    private val editText: EditText,
    private val previousEditText: EditText?,
) : View.OnKeyListener {

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        // Only ACTION_DOWN counts, so one press moves back once; a null event never matches. The
        // previous field keeps its text.
        if (keyCode == KeyEvent.KEYCODE_DEL && event?.action == KeyEvent.ACTION_DOWN && editText.text.isEmpty()) {
            previousEditText?.requestFocus()
        }
        return false
    }
}
