package tj.humo.transfer.ui.home.notification

import androidx.appcompat.app.AppCompatActivity

/** The push notifications list (minimal stand-in; the home area writes it in full). */
class NotificationsActivity : AppCompatActivity()
