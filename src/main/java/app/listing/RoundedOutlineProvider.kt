/*
 * Shapes a view's outline as a rounded rectangle whose rounding can be limited to the top edge,
 * the bottom edge, both or neither. roundMode is mutable, so a caller that changes it must
 * invalidate the view's outline to make getOutline run again.
 */
package app.listing

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class RoundedOutlineProvider(
	val radius: Float = 0f,
	var roundMode: RoundMode = RoundMode.NONE,
) : ViewOutlineProvider() {
	enum class RoundMode {
		TOP,
		BOTTOM,
		TOP_AND_BOTTOM,
		NONE,
	}

	override fun getOutline(view: View, outline: Outline) {
		// Pushing an edge past the view's bounds hides the rounding of that edge's corners.
		val top = when (roundMode) {
			RoundMode.TOP -> 0
			RoundMode.BOTTOM -> (if (roundMode == RoundMode.NONE) 0f else radius).toInt()
			RoundMode.TOP_AND_BOTTOM -> 0
			RoundMode.NONE -> (if (roundMode == RoundMode.NONE) 0f else radius).toInt()
		}
		// Negated so the outline starts above the view; for example, BOTTOM with radius 24 gives
		// -24.
		val topWithOffset = 0 - top
		val right = view.width
		val bottom = view.height + when (roundMode) {
			RoundMode.TOP -> (if (roundMode == RoundMode.NONE) 0f else radius).toInt()
			RoundMode.BOTTOM -> 0
			RoundMode.TOP_AND_BOTTOM -> 0
			RoundMode.NONE -> (if (roundMode == RoundMode.NONE) 0f else radius).toInt()
		}

		// NONE uses radius 0, which gives plain square corners.
		val radius = if (roundMode == RoundMode.NONE) 0f else radius

		outline.setRoundRect(
			0, topWithOffset, right, bottom, radius
		)
	}
}
