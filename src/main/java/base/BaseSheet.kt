package base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Base of the app's bottom sheets. [fullHeight] stretches the sheet to the screen's height,
 * [sheetState] is the BottomSheetBehavior state it opens in (3 = STATE_EXPANDED) and [draggable]
 * lets the user drag it. Subclasses set up their views in [setupViews], called from onViewCreated.
 */
open class BaseSheet(
    private val fullHeight: Boolean = false,
    private val sheetState: Int = BottomSheetBehavior.STATE_EXPANDED,
    private val draggable: Boolean = true,
) : BottomSheetDialogFragment() {

    /**
     * Same as the primary constructor with the sheet opening in STATE_EXPANDED; only height and
     * dragging are chosen.
     */
    constructor(fullHeight: Boolean, draggable: Boolean) :
        this(fullHeight, BottomSheetBehavior.STATE_EXPANDED, draggable)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
    }

    /**
     * Runs on every start, so height, dragging and the opening state are set again each time the
     * sheet comes back into view.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog as? BottomSheetDialog ?: return
        if (fullHeight) {
            dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                ?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // Collapsed is skipped only when the sheet opens expanded, so dragging it down hides it
        // instead of stopping half way.
        dialog.behavior.skipCollapsed = sheetState == BottomSheetBehavior.STATE_EXPANDED
        dialog.behavior.isDraggable = draggable
        // The state is set last, after skipCollapsed and isDraggable have their final values.
        dialog.behavior.state = sheetState
    }

    /** Hook for the subclass's view set-up, run once the view exists. */
    open fun setupViews(view: View) {}
}
