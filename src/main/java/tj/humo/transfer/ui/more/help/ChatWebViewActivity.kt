/*
 * Opens the support chat page at CHAT_URL in a WebView with JavaScript on. It hides the progress
 * bar once the page finishes and sends back-arrow clicks to ClickDispatcher.
 */
package tj.humo.transfer.ui.more.help

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import api.BaseUrl
import app.listing.hide
import databinding.ActivityChatWebViewBinding
import ui.click.ClickDispatcher

/** The support chat, a web page. */
class ChatWebViewActivity : AppCompatActivity() {

    lateinit var binding: ActivityChatWebViewBinding

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChatWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener(ClickDispatcher(20, this))
        // WebView runs pages with JavaScript off by default; this turns it on for the chat page.
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                binding.progressBar.hide()
            }
        }
        binding.webView.loadUrl(CHAT_URL)
    }

    companion object {
        /**
         * Built once, when the companion is first used, by joining BaseUrl.BASE_URL and the chat
         * path with no separator added.
         */
        val CHAT_URL = BaseUrl.BASE_URL + "web/chat"
    }
}
