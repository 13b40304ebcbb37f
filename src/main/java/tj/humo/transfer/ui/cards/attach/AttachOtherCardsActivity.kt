package tj.humo.transfer.ui.cards.attach

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import api.ApiService
import api.ClientFactory
import api.ErrorMessages
import api.ErrorToastCallback
import app.cards.PaymentNavigationClickListener
import app.cards.PaymentWebViewClient
import common.ui.showToast
import databinding.ActivityWebBinding
import retrofit2.Call
import retrofit2.Response
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.cards.ResponseAttachOtherCard
import ui.click.ClickDispatcher

/**
 * Attaches another bank's card through the bank's web form. The form comes in the extra
 * "card_url" (the grey card's order form) or, without it, from getAttachOtherCard. Reaching the
 * return URL sets RESULT_OK and closes the screen (PaymentWebViewClient).
 */
class AttachOtherCardsActivity : AppCompatActivity() {
    lateinit var binding: ActivityWebBinding

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tvTitle.text = getString(R.string.cards_attach_other_card_title)
        binding.imgClose.setOnClickListener(ClickDispatcher(11, this))

        // These are enabled for the web form's scripts and storage.
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.webViewClient = PaymentWebViewClient(binding.progressBar, this)

        val cardUrl = intent.getStringExtra("card_url") ?: ""
        binding.progressBar.visibility = View.VISIBLE
        // A missing or empty card_url makes the screen ask the server for the form.
        if (cardUrl.isNotEmpty()) binding.webView.loadUrl(cardUrl) else handleEmptyUrl()
        // Reload shows the form again: the given URL, or a fresh one from the server
        binding.imgReload.setOnClickListener(PaymentNavigationClickListener(this, 0, cardUrl))
    }

    /** No form URL was given: asks the server for one and loads it. */
    fun handleEmptyUrl() {
        // Shown again here because reload can call this after the spinner was hidden.
        binding.progressBar.visibility = View.VISIBLE
        ClientFactory(this, "").createClient().create(ApiService::class.java)
            .getAttachOtherCard()
            .enqueue(AttachFormCallback(this))
    }

    class AttachFormCallback(private val activity: AttachOtherCardsActivity) :
        ErrorToastCallback<ResponseAttachOtherCard>(activity, false) {
        override fun onResponse(call: Call<ResponseAttachOtherCard>, response: Response<ResponseAttachOtherCard>) {
            if (response.isSuccessful) {
                // A null body is treated as an empty form: a toast, then the screen closes.
                val form = response.body() ?: ResponseAttachOtherCard()
                if (form.formUrl.isNotEmpty()) {
                    activity.binding.webView.loadUrl(form.formUrl)
                } else {
                    // No form to show: the server says why
                    activity.binding.progressBar.visibility = View.INVISIBLE
                    // An empty reason falls back to the generic error text.
                    activity.showToast(form.reason.ifEmpty { activity.getString(R.string.all_something_went_wrong) })
                    activity.finish()
                }
            } else {
                activity.binding.progressBar.visibility = View.INVISIBLE
                ErrorMessages.showError(activity, response, false)
            }
        }

        override fun onFailure(call: Call<ResponseAttachOtherCard>, t: Throwable) {
            // The spinner is hidden before the inherited failure handling runs.
            activity.binding.progressBar.visibility = View.INVISIBLE
            super.onFailure(call, t)
        }
    }
}
