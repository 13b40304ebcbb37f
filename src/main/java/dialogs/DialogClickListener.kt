package dialogs

import android.app.Activity
import android.app.Dialog
import android.view.View

/** OK button of a payment result dialog: closes the dialog and the screen behind it (types 2 and 3 do the same). */
class DialogClickListener(private val dialog: Dialog, private val type: Int, private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The dialog is dismissed before the activity finishes, so it is not left attached to a
        // finishing window.
        dialog.dismiss()
        activity.finish()
    }
}
