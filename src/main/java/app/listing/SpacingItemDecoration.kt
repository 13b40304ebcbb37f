/*
 * Insets each list item by spacing on both sides and below the last item, and pads the first and
 * last items. Only the outer corners are rounded, so the list reads as one card.
 */
package app.listing

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import extensions.toPxFloat
import extensions.toPx

class SpacingItemDecoration : RecyclerView.ItemDecoration() {

	val spacing: Float = 16f


	override fun getItemOffsets(
		outRect: Rect,
		view: View,
		parent: RecyclerView,
		state: RecyclerView.State
	) {
		// NO_POSITION (-1) matches neither end, so such a view is treated as a middle item.
		val index = parent.getChildViewHolder(view).bindingAdapterPosition
		outRect.top = 0
		outRect.left = spacing.toPxFloat()
		outRect.right = spacing.toPxFloat()
		outRect.bottom = if (index == parent.adapter!!.itemCount - 1) spacing.toPxFloat() else 0

		val topAndBottom = if (index == 0) 8.toPx() else 0
		view.setPadding(0, topAndBottom, 0, if (index == parent.adapter!!.itemCount - 1) 8.toPx() else 0)

		if (spacing != 0f) {
			// With three items, index 0 gets TOP, 1 gets NONE and 2 gets BOTTOM, while a lone item
			// is rounded on both edges.
			val roundMode = if (index == 0 && parent.adapter!!.itemCount == 1) {
				RoundedOutlineProvider.RoundMode.TOP_AND_BOTTOM
			} else if (index == 0) {
				RoundedOutlineProvider.RoundMode.TOP
			} else if (index == parent.adapter!!.itemCount - 1) {
				RoundedOutlineProvider.RoundMode.BOTTOM
			} else {
				RoundedOutlineProvider.RoundMode.NONE
			}

			val outline = view.outlineProvider
			// Recycled views keep their provider, so the mode is updated and the outline
			// invalidated; otherwise the old corners would stay.
			if (outline is RoundedOutlineProvider) {
				outline.roundMode = roundMode
				view.invalidateOutline()
			} else {
				view.outlineProvider = RoundedOutlineProvider(spacing.toPxFloat().toFloat(), roundMode)
				view.clipToOutline = true
			}
		}
	}
}
