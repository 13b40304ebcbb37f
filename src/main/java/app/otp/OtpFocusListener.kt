package app.otp

import android.view.View
import android.widget.EditText
import tj.humo.transfer.R

/** Gives an OTP field the focused background while it has focus and the plain one otherwise. */
class OtpFocusListener(private val editText: EditText) : View.OnFocusChangeListener {

    /**
     * Only editText changes, whatever v is reported, so attach this to that same field.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        editText.setBackgroundResource(
            if (hasFocus) R.drawable.bg_edit_text_focus else R.drawable.bg_edit_text_unfocused
        )
    }
}
