package common.ui

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/** Shrinks a pressed card-like button a little and restores it on release; never consumes the touch. */
class ButtonTouchListener : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> v.animate().scaleX(0.97f).scaleY(0.97f).setDuration(80).start()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.animate().scaleX(1f).scaleY(1f).setDuration(80).start()
        }
        return false
    }
}
