/*
 * Waits 200 ms, then focuses the view's first child as an EditText, gives it the focused
 * background and asks for the soft keyboard.
 */
package app.otp

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import kotlinx.coroutines.delay
import tj.humo.phoenix.widget.CheckOtpView
import tj.humo.transfer.R

// Пас аз таъхир ба майдони аввал фокус дода, клавиатураро нишон медиҳад
suspend fun focusFirstField(view: CheckOtpView) {
    // This suspends rather than blocks, so callers need a coroutine.
    delay(200)
    (view.getChildAt(0) as EditText).run {
        requestFocus()
        setBackgroundResource(R.drawable.bg_edit_text_focus)
        val imm =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view.getChildAt(0) as EditText, InputMethodManager.SHOW_IMPLICIT)
    }
}
