package app.payment

import android.view.KeyEvent
import android.view.View
import androidx.core.content.ContextCompat
import tj.humo.transfer.R
import tj.humo.transfer.ui.more.paymentServices.PaymentActivity

/** Backspace in the account field drops the precheck highlight; the key is never consumed. */
class FieldKeyListener(private val activity: PaymentActivity) : View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        // The key action is not checked, so both down and up reset the stroke; the text itself is
        // left to the field.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            ContextCompat.getColorStateList(activity, R.color.box_stroke_color)?.let {
                activity.binding.textFieldAccount.setBoxStrokeColorStateList(it)
            }
        }
        return false
    }
}
