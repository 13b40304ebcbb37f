package tj.humo.transfer.ui.payments.transfer

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.graphics.drawable.toDrawable
import app.cards.PaymentNavigationClickListener
import app.pinlock.PinLockActivity
import app.transfer.callbacks.PaymentConfirmClickListener
import databinding.ActivityWebBinding
import databinding.PaymentDialogBinding
import tj.humo.transfer.R

/**
 * The bank's web page (3-D Secure / card form) for a transfer: extras payment_url, trans_id
 * (Long), amount (Float), title and sometimes transfer_type. When the page goes to the return URL
 * the payment is over; the dialog's OK (PaymentConfirmClickListener 1) opens the main screen anew.
 */
class TransferWebActivity : PinLockActivity() {
    lateinit var binding: ActivityWebBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing payment_url becomes an empty string and is still loaded. Reload gets this same
        // value.
        val paymentUrl = intent.getStringExtra("payment_url").orEmpty()
        binding.tvTitle.text = intent.getStringExtra("title").orEmpty()
        // Close opens the main screen anew (PaymentConfirmClickListener 1); reload loads the
        // payment page again (PaymentNavigationClickListener, default case).
        binding.imgClose.setOnClickListener(PaymentConfirmClickListener(this, 1))
        binding.imgReload.setOnClickListener(PaymentNavigationClickListener(this, 5, paymentUrl))

        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.webViewClient = TransferWebClient(this)
        // Shown before the first load. After that, TransferWebClient toggles it per page.
        binding.progressBar.visibility = View.VISIBLE
        binding.webView.loadUrl(paymentUrl)
    }

    /** Shown once the page has reached the return URL. */
    fun showFinished() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val dialogBinding = PaymentDialogBinding.inflate(layoutInflater)
        // The transparent window lets only the dialog layout's own background show.
        dialog.window?.setBackgroundDrawable(Color.TRANSPARENT.toDrawable())
        dialog.setContentView(dialogBinding.root)
        // Back cannot close it, so OK is the only way out.
        dialog.setCancelable(false)
        dialogBinding.txtMessage.text = getString(R.string.transfer_web_finished)
        dialogBinding.btnOk.setOnClickListener(PaymentConfirmClickListener(this, 1))
        dialog.show()
    }

    private class TransferWebClient(private val activity: TransferWebActivity) : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            activity.binding.progressBar.visibility = View.VISIBLE
        }

        /**
         * Only navigations from the page reach this method. The first loadUrl does not, so the
         * payment URL itself is never checked here.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // A null request yields the string "null", which never matches RETURN_URL.
            val url = request?.url.toString()
            // This is a prefix match, so any path or query after RETURN_URL also ends the payment.
            // Returning true keeps the WebView from loading it.
            if (url.startsWith(RETURN_URL)) {
                activity.showFinished()
                return true
            }
            return false
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // INVISIBLE keeps the bar's space, unlike GONE in LahzaWebActivity.
            activity.binding.progressBar.visibility = View.INVISIBLE
        }
    }

    companion object {
        const val INITIAL_STATE = 0
        const val REQUEST_CODE = 1002
        /** The page the bank's form returns to (as in app.cards.PaymentWebViewClient). */
        const val RETURN_URL = "http://payments.example/"
    }
}
