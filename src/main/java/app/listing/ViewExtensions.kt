/*
 * Visibility toggles and a brief grow-in animation for views.
 */
package app.listing

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

fun View.hide() {
	visibility = View.GONE
}

fun View.scaleIn(scale: Float) {
	// Grows from scale to full size about the view's centre, and fillAfter holds the end state.
	val animate = ScaleAnimation(
		scale,
		1f,
		scale,
		1f,
		Animation.RELATIVE_TO_SELF,
		0.5f,
		Animation.RELATIVE_TO_SELF,
		0.5f
	)

	animate.fillAfter = true
	animate.duration = 100
	startAnimation(animate)
}

fun View.show() {
	visibility = View.VISIBLE
}
