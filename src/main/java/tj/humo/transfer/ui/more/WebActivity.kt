/*
 * Shows one web page whose address and toolbar title come from the web_url and web_title extras.
 * The back arrow finishes the activity, and the progress bar hides when a page finishes loading.
 */
package tj.humo.transfer.ui.more

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import app.listing.hide
import databinding.ActivityHomeWebBinding

/** A web page (extra web_url) under a toolbar titled web_title: legal documents and the like. */
class WebActivity : AppCompatActivity() {

    lateinit var binding: ActivityHomeWebBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeWebBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.title = intent.getStringExtra("web_title").orEmpty()
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.webView.webViewClient = object : WebViewClient() {
            // Runs for every page that finishes, including later navigations inside the WebView.
            // The bar is only hidden here and never shown again.
            override fun onPageFinished(view: WebView?, url: String?) {
                binding.progressBar.hide()
            }
        }
        // Without web_url, the WebView is asked to load an empty string.
        binding.webView.loadUrl(intent.getStringExtra("web_url").orEmpty())
    }
}
