/*
 * Shows a help FAQ list fetched from the API. Creating the view wires the toolbar, scroll, refresh
 * and back-press handlers, then starts the request. While it runs, a shimmer placeholder stands in
 * for the list. The response callback swaps the placeholder for the list and installs an adapter
 * whose item taps navigate to a category with its questions. The binding exists only between
 * onCreateView and onDestroyView.
 */
package tj.humo.transfer.ui.more.help.faq

import androidx.navigation.fragment.NavHostFragment
import api.ApiClientFactory
import api.ApiService
import app.faq.FaqAdapter
import app.faq.listeners.FAQFragmentListener
import app.faq.listeners.FaqCategory
import app.listing.hide
import app.listing.show
import app.ui.click.ClickHandler
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import retrofit2.Call
import retrofit2.Response
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.ItemResponseFaq
import tj.humo.transfer.data.remote.models.Questions
import databinding.FaqFragmentBinding

class FAQFragment : Fragment() {
    companion object{
        const val DEFAULT_INDEX= 0
    }

    /**
     * Every use goes through !!, so touching it before onCreateView or after onDestroyView throws.
     */
    @JvmField
    var binding: FaqFragmentBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater
            .inflate(R.layout.faq_fragment, container, false)
        // Must be assigned before the listeners and loadFaqs below, since they all dereference it.
        binding = FaqFragmentBinding.bind(rootView)

        binding!!.nestedScroll.setOnScrollChangeListener(
            FAQFragmentListener(
                this
            )
        )
        binding!!.toolbar.setNavigationOnClickListener(ClickHandler(11, this))
        binding!!.toolbar.setOnMenuItemClickListener(
            com.google.firebase.crashlytics.MenuItemClickHandler(9, this)
        )
        // Back press leaves the FAQ screen through the navigation controller
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                // Bound to viewLifecycleOwner and enabled from the start, so it intercepts back
                // presses only while this view exists.
                override fun handleOnBackPressed() {
                    NavHostFragment.findNavController(this@FAQFragment).navigateUp()
                }
            })

        binding!!.swipeRefresh.setOnRefreshListener(FAQFragmentListener(this))
        // Runs on every view creation, so each new view issues a fresh request.
        loadFaqs()


        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops view references once the view is destroyed; later access through !! would throw.
        binding = null
    }

    // Shows the shimmer placeholder until the FAQ list arrives
     fun loadFaqs() {
        binding!!.llContent.show()
        binding!!.shimmerLayout.show()
        binding!!.shimmerLayout.startShimmer()
        binding!!.rvFaq.hide()

        (ApiClientFactory(requireContext(),"")
            .buildClient()
            .create(ApiService::class.java))
            .getHelp("")
            .enqueue(
                object : api.ConnectionErrorCallback<List<ItemResponseFaq>>(
                    requireContext(), false
                ) {
                    override fun onFailure(
                        call: Call<List<ItemResponseFaq>>,
                        t: Throwable
                    ) {
                        // The isAdded guard skips all handling, base failure handling included,
                        // once the fragment is detached from its activity.
                        if (isAdded) {
                            super.onFailure(call, t)
                            binding!!.llContent.hide()
                        }
                    }

                    override fun onResponse(
                        call: Call<List<ItemResponseFaq>>,
                        response: Response<List<ItemResponseFaq>>
                    ) {
                        if (isAdded) {
                            if (response.isSuccessful) {
                                // A successful response with a null body installs no adapter, yet
                                // the steps below still reveal the list and stop the shimmer.
                                response.body()?.let { faqList ->
                                    binding!!.rvFaq.adapter = FaqAdapter(faqList) { categoryName, questions ->
                                        val faqCategory= FaqCategory(categoryName, Questions(questions))
                                        // Each tap builds a FaqCategory from the tapped category
                                        // name and its questions and passes it straight to
                                        // navigate.
                                        NavHostFragment.findNavController(this@FAQFragment)
                                            .navigate(faqCategory)
                                    }
                                }
                            } else {
                                // Non-success status codes go to the base callback's handling; no
                                // adapter is set here.
                                super.onResponse(call, response)
                            }
                            // Reached for both successful and unsuccessful responses, so the
                            // placeholder is always replaced once an answer arrives.
                            binding!!.rvFaq.show()
                            binding!!.shimmerLayout.stopShimmer()
                            binding!!.shimmerLayout.hide()
                        }
                    }
                }
            )
    }

}
