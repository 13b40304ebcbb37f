/*
 * Fetches the receipt of one transaction as an HTML body and shows it in a WebView. Both callback
 * paths return early once the activity is finishing, so a late answer touches no views. Otherwise
 * the progress bar is hidden and errors go to ErrorToastCallback.
 */
package tj.humo.transfer.ui.history.receipt

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import api.ApiService
import api.ClientFactory
import api.ErrorToastCallback
import app.listing.hide
import databinding.ActivityReceiptDocumentBinding
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.create
import ui.click.ClickDispatcher

/** The bank's receipt of one operation (extra transaction_id), as the server renders it (getReceipt). */
class ReceiptDocumentActivity : AppCompatActivity() {

    lateinit var binding: ActivityReceiptDocumentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReceiptDocumentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener(ClickDispatcher(15, this))
        // A missing extra becomes 0, which is still sent to getReceipt.
        val transactionId = intent.getLongExtra("transaction_id", 0L)
        ClientFactory(this).createClient().create<ApiService>().getReceipt(transactionId)
            .enqueue(object : ErrorToastCallback<ResponseBody>(this, false) {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    if (isFinishing) return
                    super.onFailure(call, t)
                    binding.progressBar.hide()
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (isFinishing) return
                    binding.progressBar.hide()
                    if (!response.isSuccessful) return super.onResponse(call, response)
                    // A null body loads an empty page. The HTML is loaded with no base URL, so
                    // relative links in it have nothing to resolve against.
                    val html = response.body()?.string().orEmpty()
                    binding.webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
                }
            })
    }
}
