package tj.humo.transfer.ui.home.notification

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

/** The push notifications list (minimal stand-in; the home area writes it in full). */
class NotificationsActivity : AppCompatActivity() {
    companion object {
        // read by oc.DismissDialogListener (case 5)
        @JvmField
        var recyclerView: RecyclerView? = null
    }
}
