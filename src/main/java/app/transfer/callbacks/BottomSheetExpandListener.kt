/*
 * Fully expands a bottom sheet dialog when it is shown, by finding its design_bottom_sheet view
 * and setting its behavior to expanded.
 */
package app.transfer.callbacks

import android.content.DialogInterface
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import tj.humo.transfer.R

class BottomSheetExpandListener : DialogInterface.OnShowListener {

    override fun onShow(di: DialogInterface?) {
        // Only a BottomSheetDialog passes this cast; any other dialog, or null, fails it.
        val bottomSheetDialog = di as BottomSheetDialog
        val bottomSheet = bottomSheetDialog.findViewById<View?>(R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }
}
