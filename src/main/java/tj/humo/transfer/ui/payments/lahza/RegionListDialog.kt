/*
 * Builds a plain AlertDialog that lists officeLocList from the precheck answer of the
 * LahzaActivity passed in as context. A tap passes the chosen string to listener and dismisses the
 * dialog. RegionPickListener only renames PayTypeDialogFragment.Listener.
 */
package tj.humo.transfer.ui.payments.lahza

import android.app.AlertDialog
import android.content.Context
import android.view.ViewGroup

/** Lists the office locations of the precheck answer; the picked one goes to the listener. */
class RegionListDialog(
    private val width: Int,
    private val title: String,
    private val context: Context,
    private val listener: RegionPickListener
) {

    interface RegionPickListener : PayTypeDialogFragment.Listener

    fun setupDialog() {
        val regions = (context as LahzaActivity).responsePrecheck.officeLocList
        val dialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setItems(regions.toTypedArray()) { d, which ->
                listener.onRegionPicked(regions[which])
                d.dismiss()
            }
            .create()
        dialog.show()
        // The size is set after show, because show sets the window's size itself. A width of 0 or
        // less means wrap content.
        dialog.window?.setLayout(if (width > 0) width else ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
