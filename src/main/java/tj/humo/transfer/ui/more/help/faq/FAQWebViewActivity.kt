/*
 * Shows one FAQ article by loading the URL from the html_link extra into a WebView. The progress
 * bar hides when the page finishes, and the back arrow closes the activity.
 */
package tj.humo.transfer.ui.more.help.faq

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import app.listing.hide
import databinding.ActivityFaqWebViewBinding

/** One FAQ article: the page at the extra "html_link". */
class FAQWebViewActivity : AppCompatActivity() {

    lateinit var binding: ActivityFaqWebViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFaqWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                binding.progressBar.hide()
            }
        }
        // A missing extra loads an empty URL, and JavaScript stays at the WebView default.
        binding.webView.loadUrl(intent.getStringExtra("html_link").orEmpty())
    }
}
