/*
 * Dialog show listener that finds the design_bottom_sheet view in a BottomSheetDialog and sets its
 * behavior to STATE_EXPANDED. Tall content is then fully visible at once instead of peeking. Both
 * branches of the when run the same code, so every type value gives the same result.
 */
package transfer.confirm

import android.content.DialogInterface
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import tj.humo.transfer.R

class ExpandOnShowListener(val type: Int) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        when (type) {
            0 -> {
                // The cast throws ClassCastException if the listener is attached to a dialog that
                // is not a BottomSheetDialog.
                val bottomSheetDialog = di as BottomSheetDialog
                val bottomSheet: View? = bottomSheetDialog.findViewById(
                    R.id.design_bottom_sheet
                )
                // If the sheet view is not found, the dialog is left in its default state.
                bottomSheet?.let {
                    val behavior = BottomSheetBehavior.from(it)
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            else -> {
                val bottomSheetDialog = di as BottomSheetDialog
                val bottomSheet: View? = bottomSheetDialog.findViewById(
                    R.id.design_bottom_sheet
                )
                bottomSheet?.let {
                    val behavior = BottomSheetBehavior.from(it)
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
    }
}
