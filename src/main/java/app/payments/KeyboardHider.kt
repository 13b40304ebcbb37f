/*
 * Hides the soft keyboard on any touch of the view it is attached to, then returns false so the
 * touch still reaches the view's normal handling.
 */
package app.payments

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

class KeyboardHider(private val activity: Activity) : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        val inputManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(
                (activity.currentFocus ?: View(activity)).windowToken, 0)
        return false
    }
}
