package tj.humo.transfer.ui.home.notification

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

/** The notifications list (minimal: only what other screens use until the full screen lands). */
class NotificationsActivity : AppCompatActivity() {
    companion object {
        @JvmField
        var recyclerView: RecyclerView? = null
    }
}
