/*
 * Shows the user's transaction history from an activity-scoped HistoryViewModel, or a "not logged
 * in" state when no access token is stored. onCreateView reads the token from shared preferences,
 * then sets up the adapter, the scroll listener and the LiveData observers; swipe-to-refresh calls
 * back into the view model. The binding exists only between onCreateView and onDestroyView, so
 * every binding!! use assumes the view is alive. Observers use viewLifecycleOwner, so they stop
 * when the view is destroyed.
 */
package tj.humo.transfer.ui.history

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listing.hide
import app.listing.show
import databinding.FragmentHistoryBinding
import pc.TransactionDetailSheet
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.enums.NetworkState
import transactionhistory.TransactionsAdapter
import app.ui.click.ClickHandler
import ui.click.ClickDispatcher

class HistoryFragment : Fragment() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Scoped to the activity, so the view model and its data outlive this fragment's view; that is
     * why an existing data source is invalidated further down.
     */
    private val viewModel: HistoryViewModel by lazy { ViewModelProvider(requireActivity())[HistoryViewModel::class.java] }

    private var binding: FragmentHistoryBinding? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_history, container, false)
        binding = FragmentHistoryBinding.bind(view)
        val sharedPref = requireContext().getSharedPreferences("dh_token_key", Context.MODE_PRIVATE)
        // A missing token becomes an empty string, which the check below treats as logged out; a
        // stored token gets a fixed prefix.
        val dhAccessToken = sharedPref.getString("dh_acces_token_value", null)?.let { "Humo19 $it" } ?: ""
        // Without a token only the "not logged in" state is shown
        if (dhAccessToken.isEmpty()) {
            binding!!.swipeRefresh.isEnabled = false
            binding!!.esNoLogin.show()
            binding!!.esLogin.hide()
            binding!!.rvHistory.hide()
            binding!!.esNoLogin.buttonOnClickListener = ClickHandler(8, this)
            return binding!!.root
        }
        // The click lambda passes the clicked transaction to a new TransactionDetailSheet as the
        // serializable "item" argument and shows it in the child fragment manager.
        val transactionAdapter = TransactionsAdapter(requireContext()) {
            val transactionDetailSheet = TransactionDetailSheet()
            val bundle = Bundle()
            bundle.putSerializable("item", it)
            transactionDetailSheet.arguments = bundle
            transactionDetailSheet.show(
                childFragmentManager,
                TransactionDetailSheet::class.java.simpleName
            )
        }
        binding!!.rvHistory.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Pull-to-refresh is only allowed while the first item is fully visible
                val firstVisibleItemPosition =
                    (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                // For example, a first fully visible position of 0 enables refresh, while 3, or -1
                // when no item is fully visible, disables it.
                binding!!.swipeRefresh.isEnabled = firstVisibleItemPosition == DEFAULT_INDEX
            }
        })
        binding!!.esLogin.buttonOnClickListener = ClickDispatcher(14, this)
        binding!!.rvHistory.adapter = transactionAdapter
        // A data source left from an earlier view is invalidated, so the list is loaded afresh.
        if (viewModel.dataSource.value != null) viewModel.dataSource.value?.invalidate()
        viewModel.transactions.observe(viewLifecycleOwner) {
            transactionAdapter.submitList(it)
            // Any delivered list ends a running refresh spinner.
            binding!!.swipeRefresh.isRefreshing = false
        }
        // The progress bar and the empty state follow the network state separately: LOADING shows
        // only the progress bar, and EMPTY shows esLogin and hides the bar.
        viewModel.networkState.observe(viewLifecycleOwner) {
            if (it == NetworkState.LOADING) {
                binding!!.pbar.show()
            } else binding!!.pbar.hide()
            if (it == NetworkState.EMPTY) {
                binding!!.esLogin.show()
            } else binding!!.esLogin.hide()

        }
        viewModel.errorMessage.observe(viewLifecycleOwner) {
            // An empty message produces no dialog.
            if (it.isNotEmpty()) {
                activity?.let { activity ->
                    AlertDialog.Builder(activity).run {
                        setMessage(it)
                        setPositiveButton(resources.getString(R.string.title_ok)) { dialog, _ ->
                            dialog.cancel()
                        }
                        show()
                    }
                }
            }
        }
        binding!!.swipeRefresh.setOnRefreshListener {
            viewModel.refresh()
        }
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not hold the destroyed view hierarchy; a binding!! after
        // this point would throw.
        binding = null
    }
}
