package common.ui

import android.view.MotionEvent
import android.view.View
import app.listing.ScaleTouchListener

/**
 * Press effect for buttons and cards: the touched view shrinks while pressed and grows back on
 * release, and a release inside the view performs the click.
 */
class ButtonTouchListener : View.OnTouchListener {
    /**
     * A new ScaleTouchListener is made for every event, so nothing carries over between touches.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean =
        ScaleTouchListener(view, PRESSED_SCALE).onTouch(view, event)

    private companion object {
        // Pressed views shrink to 95% of their size.
        const val PRESSED_SCALE = 0.95f
    }
}
