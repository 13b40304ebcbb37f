/*
 * FAQ search screen. Typing only toggles the clear button, and blank text resets the screen to the
 * example questions. A request is sent only from the keyboard's search action or when search is
 * called from elsewhere. search hides the examples, calls getHelp and flattens each category into
 * its title followed by its questions for SearchFaqAdapter. The six example listeners share one
 * mutable searchText holder, and the back, chat, clear and backspace actions go to their listeners
 * along with this activity.
 */
package tj.humo.transfer.ui.more.help.faq

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.widget.doAfterTextChanged
import api.ApiClientFactory
import api.ApiService
import api.ConnectionErrorCallback
import app.faq.SearchFaqAdapter
import app.faq.listeners.BackspaceKeyListener
import app.faq.listeners.FirstOrFourthExampleClickListener
import app.faq.listeners.SecondOrThirdExampleClickListener
import app.faq.listeners.FifthOrSixthExampleClickListener
import app.faq.listeners.FAQSearchClickListener
import app.listing.hide
import app.listing.show
import app.pinlock.PinLockActivity
import databinding.FaqSearchBinding
import databinding.IncludeExampleBinding
import kotlin.jvm.internal.Ref
import retrofit2.Call
import retrofit2.Response
import tj.humo.transfer.data.remote.models.ItemResponseFaq
import ui.click.ClickDispatcher

/**
 * Searches the FAQ (getHelp with the text). Until something is typed it shows example questions;
 * results are category titles followed by their questions (SearchFaqAdapter).
 */
class FAQSearchActivity : PinLockActivity() {

    companion object {
        const val INIT_STATE = 0
    }

    lateinit var binding: FaqSearchBinding
    lateinit var includeExample: IncludeExampleBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FaqSearchBinding.inflate(layoutInflater)
        includeExample = binding.includeExample
        setContentView(binding.root)

        // A single holder passed to all six example listeners, so a value written through one is
        // seen by the others.
        val searchText = Ref.ObjectRef<String>().apply { element = "" }
        // Each example listener class is used for two views, told apart by the last argument, 0 or
        // 1.
        includeExample.firstExample.setOnClickListener(FirstOrFourthExampleClickListener(searchText, this, 0))
        includeExample.secondExample.setOnClickListener(SecondOrThirdExampleClickListener(searchText, this, 0))
        includeExample.thirdExample.setOnClickListener(SecondOrThirdExampleClickListener(searchText, this, 1))
        includeExample.fourthExample.setOnClickListener(FirstOrFourthExampleClickListener(searchText, this, 1))
        includeExample.fifthExample.setOnClickListener(FifthOrSixthExampleClickListener(searchText, this, 0))
        includeExample.sixthExample.setOnClickListener(FifthOrSixthExampleClickListener(searchText, this, 1))

        binding.backButton.setOnClickListener(FAQSearchClickListener(this, 0))
        binding.chatButton.setOnClickListener(FAQSearchClickListener(this, 1))
        binding.clearButton.setOnClickListener(ClickDispatcher(21, this))
        binding.searchInput.setOnKeyListener(BackspaceKeyListener(this, 0))
        binding.searchInput.doAfterTextChanged { text ->
            val query = text?.toString().orEmpty()
            // Text of spaces only counts as empty: the old results adapter is dropped and the
            // examples come back.
            if (query.isBlank()) {
                binding.clearButton.hide()
                binding.rvSearch.adapter = null
                binding.tvNothingFound.hide()
                binding.includeExample.root.show()
            } else {
                binding.clearButton.show()
            }
        }
        binding.searchInput.setOnEditorActionListener { _, actionId, _ ->
            val query = binding.searchInput.text.toString()
            // Returning true only for the search action consumes it, so other actions keep their
            // default handling. Blank text is not searched, but the action is still consumed.
            if (actionId == EditorInfo.IME_ACTION_SEARCH && query.isNotBlank()) search(query)
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
    }

    /** Asks the server for the questions matching text and shows them. */
    fun search(text: String) {
        // The examples come back only when the text is made blank again, not after a failed
        // request.
        binding.includeExample.root.hide()
        binding.progressBar.show()
        ApiClientFactory(this, "").buildClient().create(ApiService::class.java).getHelp(text)
            .enqueue(object : ConnectionErrorCallback<List<ItemResponseFaq>>(this, false) {
                override fun onFailure(call: Call<List<ItemResponseFaq>>, t: Throwable) {
                    if (isFinishing) return
                    super.onFailure(call, t)
                    binding.progressBar.hide()
                }

                override fun onResponse(call: Call<List<ItemResponseFaq>>, response: Response<List<ItemResponseFaq>>) {
                    if (isFinishing) return
                    binding.progressBar.hide()
                    // A late answer for an older text is dropped.
                    if (binding.searchInput.text.toString() != text) return
                    val body = response.body()
                    if (!response.isSuccessful || body == null) {
                        super.onResponse(call, response)
                        return
                    }
                    // Rows mix String titles and question objects. Two categories with 3 and 2
                    // questions give 7 rows, with titles at positions 0 and 4.
                    val rows = ArrayList<Any>()
                    body.forEach { category ->
                        rows.add(category.title)
                        rows.addAll(category.listQuestions)
                    }
                    // Each category adds at least its title, so the label shows only when the
                    // server returns no categories.
                    binding.tvNothingFound.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
                    // A new adapter is set for each answer instead of updating the old one.
                    binding.rvSearch.adapter = SearchFaqAdapter(rows, this@FAQSearchActivity)
                }
            })
    }
}
