package tj.humo.transfer.ui.more

import androidx.appcompat.app.AppCompatActivity

/** A web page in the app, extras web_url and web_title (minimal stand-in; its owning area writes it in full). */
class WebActivity : AppCompatActivity()
