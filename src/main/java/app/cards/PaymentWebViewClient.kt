/*
 * Drives a payment page in a WebView, showing the given progress bar while a page loads and hiding
 * it when loading finishes. Every navigation is handled here: the return address ends the hosting
 * screen with a result, and any other address loads in the same view.
 */
package app.cards

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

class PaymentWebViewClient(private val progressBar: ProgressBar, private val context: Context) : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        Log.d("testtest", "onPageStarted $url")
        progressBar.visibility = View.VISIBLE
        super.onPageStarted(view, url, favicon)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        Log.d("testtest", "shouldOverrideUrlLoading ${request?.url}")

        // Reaching the return URL closes the page with a result; any other URL loads in place
        when(request?.url.toString()) {
            "http://payments.example/" -> {
                (context as Activity).setResult(Activity.RESULT_OK, Intent().putExtra("result", "just result"))
                context.finish()
            }
            else -> view?.loadUrl(request?.url.toString())
        }

        // Returning true stops the WebView from loading the URL itself, since it was handled
        // above.
        return true
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        progressBar.visibility = View.INVISIBLE
    }
}
