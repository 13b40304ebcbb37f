/*
 * Loads a page into a WebView with JavaScript enabled. The url extra is used if present; otherwise
 * the address is BASE_URL followed by the terms path string. The progress bar is hidden once a
 * page finishes loading, and back simply finishes the activity. resolveLinkHuquqi starts the
 * activity from any view without a url extra, so that path always shows the terms page.
 */
package tj.humo.transfer.ui.payments.lahza

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import api.BaseUrl
import app.pinlock.PinLockActivity
import databinding.ActivityLahzaWebBinding

/** The terms of the transfer by phone number, shown as a web page. */
class LahzaWebActivity : PinLockActivity() {

    lateinit var binding: ActivityLahzaWebBinding

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLahzaWebBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.imgBtnBack.setOnClickListener { finish() }
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            // Runs for every page that finishes, including pages reached through links inside the
            // first one.
            override fun onPageFinished(view: WebView?, url: String?) {
                binding.progressBar.visibility = View.GONE
            }
        }
        binding.webView.loadUrl(intent.getStringExtra("url") ?: (BaseUrl.BASE_URL + getString(tj.humo.transfer.R.string.lahza_terms_path)))
    }
}

/** Opens the terms page of the transfer by phone number. */
fun View.resolveLinkHuquqi() {
    context.startActivity(android.content.Intent(context, LahzaWebActivity::class.java))
}
