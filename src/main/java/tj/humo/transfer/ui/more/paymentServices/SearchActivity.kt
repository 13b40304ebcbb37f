/*
 * Searches payment services as the user types, since every text change calls search. search
 * cancels the call still in flight, clears the list for texts under two characters and otherwise
 * requests searchServices. Each answer replaces the adapter with a ServicesAdapter whose clicks go
 * to ServiceCategoriesFragment.openService. lastCall holds the one request that may still be
 * running.
 */
package tj.humo.transfer.ui.more.paymentServices

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiService
import api.ClientFactory
import api.ConnectionErrorCallback
import app.clicks.DispatchClickListener
import app.pinlock.PinLockActivity
import databinding.ActivityServiceSearchBinding
import retrofit2.Call
import retrofit2.Response
import tj.humo.transfer.data.remote.models.service.ServiceList
import ui.click.ClickDispatcher

/** Service search by name or category (two letters or more); a found service opens PaymentActivity. */
class SearchActivity : PinLockActivity() {

    lateinit var binding: ActivityServiceSearchBinding

    private var lastCall: Call<List<ServiceList>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityServiceSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.rvServices.layoutManager = LinearLayoutManager(this)
        binding.imgBtnBack.setOnClickListener(ClickDispatcher(25, this))
        binding.imgClear.setOnClickListener(DispatchClickListener(14, this))
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // Text is trimmed first, so "  ab " searches "ab" and text of spaces alone counts as
            // empty.
            override fun afterTextChanged(s: Editable?) = search(s?.toString()?.trim() ?: "")
        })
    }

    fun search(text: String) {
        // Cancelling stops the older call if it is still running. A cancelled call ends in
        // onFailure, which skips the error message.
        lastCall?.cancel()
        binding.imgClear.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        // A single character such as "a" sends nothing and shows an empty list; "ab" is the first
        // text that reaches the server.
        if (text.length < 2) {
            binding.rvServices.adapter = ServicesAdapter(emptyList()) {}
            binding.tvEmpty.visibility = View.GONE
            return
        }
        binding.progressBar.visibility = View.VISIBLE
        val call = ClientFactory(this, "").createClient().create(ApiService::class.java).searchServices(true, text)
        lastCall = call
        call.enqueue(object : ConnectionErrorCallback<List<ServiceList>>(this, false) {
            override fun onResponse(call: Call<List<ServiceList>>, response: Response<List<ServiceList>>) {
                binding.progressBar.visibility = View.GONE
                // An error status or a null body is shown as an empty result with the empty label.
                val list = if (response.isSuccessful) response.body() ?: emptyList() else emptyList()
                binding.tvEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                binding.rvServices.adapter = ServicesAdapter(list) { ServiceCategoriesFragment.openService(this@SearchActivity, it) }
            }

            override fun onFailure(call: Call<List<ServiceList>>, t: Throwable) {
                binding.progressBar.visibility = View.GONE
                // Cancellation by a newer search is expected, so only other failures reach the
                // superclass's error handling.
                if (!call.isCanceled) super.onFailure(call, t)
            }
        })
    }
}
