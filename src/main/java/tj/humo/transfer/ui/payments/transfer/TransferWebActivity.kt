package tj.humo.transfer.ui.payments.transfer

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import app.pinlock.PinLockActivity

/** Minimal 3-D Secure web step (shared stand-in; the card-transfers area owns the full one). */
class TransferWebActivity : PinLockActivity() {
    companion object {
        const val REQUEST_CODE = 0
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        title = intent.getStringExtra("title")
        intent.getStringExtra("payment_url")?.let { webView.loadUrl(it) }
    }
}
