package common.ui

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import app.listing.scaleIn

/** Shrinks a pressed view a little and lets it grow back on release; the click still goes through. */
class ButtonTouchListener : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> { view.scaleX = 0.96f; view.scaleY = 0.96f }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> { view.scaleX = 1f; view.scaleY = 1f; view.scaleIn(0.96f) }
        }
        return false
    }
}
