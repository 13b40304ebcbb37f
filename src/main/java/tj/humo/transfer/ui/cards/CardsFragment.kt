/*
 * Shows the user's cards list, or a login prompt when no access token is stored in shared
 * preferences. With a token, loadCards sets the state to LOADING and sends an asynchronous
 * getCards request. It writes the result into the activity-scoped view model, either as the
 * response or as an error message with the ERROR state. The cardsResponse observer builds the
 * adapter items and sets EMPTY or LOADED. The state observer then switches the shimmer, list,
 * empty view and refresh indicator, so every view change goes through the view model's LiveData.
 */
package tj.humo.transfer.ui.cards

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import api.ApiService
import api.ClientFactory
import api.ErrorMessages
import api.ErrorToastCallback
import databinding.AddCardBinding
import common.ui.showToast
import mc.CardsAdapter
import cards.picker.AddCardSheet
import android.content.Intent
import tj.humo.transfer.ui.auth.OtpActivity
import retrofit2.Call
import retrofit2.Response
import tj.humo.transfer.MyApp
import tj.humo.transfer.data.remote.models.cards.CardsResponse
import tj.humo.transfer.data.remote.models.cards.ItemCards
import tj.humo.transfer.data.remote.models.enums.EnumCardsViewType
import app.listing.hide
import app.listing.show

class CardsFragment : Fragment() {
    @Suppress("UNCHECKED_CAST")
    private val viewModel: CardsViewModel<CardsResponse> by lazy { ViewModelProvider(requireActivity())[CardsViewModel::class.java] as CardsViewModel<CardsResponse> }
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: AddCardBinding? = null
    /**
     * Created once per fragment instance and reattached to each new RecyclerView.
     */
    private val adapter = CardsAdapter()

    companion object {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = AddCardBinding.inflate(inflater, container, false)
        val sharedPref = requireContext().getSharedPreferences("dh_token_key", Context.MODE_PRIVATE)
        // A missing stored value yields an empty string and selects the logged-out branch;
        // otherwise the value gets a fixed prefix.
        val token = sharedPref.getString("dh_acces_token_value", null)?.let { "Acme19 $it" } ?: ""
        // An empty token means the user is not logged in
        if (token.isEmpty()) {
            // Disabling pull-to-refresh keeps loadCards from running without a token.
            binding!!.srl.isEnabled = false
            binding!!.esNoLogin.show()
            binding!!.fabAddCard.shrink()
            binding!!.esLogin.hide()
            binding!!.llContent.hide()
            binding!!.esNoLogin.buttonOnClickListener = View.OnClickListener {
                startActivity(Intent(requireContext(), OtpActivity::class.java))
            }
        } else {

            binding!!.rvCards.adapter = adapter
            binding!!.srl.setOnRefreshListener { loadCards() }
            // The button shows its extended form only while scrolled exactly to the top-left
            // corner (0, 0).
            binding!!.scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                if ((scrollX == 0) && (scrollY == 0)) {
                    binding!!.fabAddCard.extend()
                } else {
                    binding!!.fabAddCard.shrink()
                }
            })
            binding!!.fabAddCard.setOnClickListener {
                // Each click builds a new sheet and shows it under the child fragment manager.
                AddCardSheet(requireActivity()).sheet.show(childFragmentManager, "AddCardBottomSheet")
            }
            // After view recreation the view model already holds a response, so no request is
            // sent; after a failed load the value is still null and the load repeats.
            if (viewModel.cardsResponse.value == null)
                loadCards()

            // Bound to the view lifecycle, so the observer is removed in onDestroyView, and it
            // receives the latest cached value when registered.
            viewModel.cardsResponse.observe(viewLifecycleOwner) { response ->
                val data = ArrayList<ItemCards>()
                data.addAll(response.cards)
                // One grey placeholder item is appended after the real cards: 2 cards with
                // hasAttachOrder give 3 items and LOADED, while 0 cards give EMPTY only when
                // hasAttachOrder is false.
                if (response.hasAttachOrder) {
                    val greyCard = ItemCards()
                    greyCard.cardViewType = EnumCardsViewType.GREY_CARD
                    data.add(greyCard)
                }
                adapter.setItems(data, response.formUrl, response.label)
                viewModel.state.value =
                    if (data.isEmpty()) CardsViewModel.CardsState.EMPTY else CardsViewModel.CardsState.LOADED
            }

            viewModel.errorMessage.observe(viewLifecycleOwner) { message ->
                message?.let {
                    showToast(it)
                    // Clearing the message stops a recreated view's observer from showing the same
                    // toast again; the null it delivers is skipped by the let.
                    viewModel.errorMessage.postValue(null)
                }
            }

            viewModel.state.observe(viewLifecycleOwner) { state ->
                when (state) {
                    CardsViewModel.CardsState.LOADING -> {
                        binding!!.esLogin.hide()
                        binding!!.rvCards.hide()
                        binding!!.llContent.show()
                        binding!!.shimmerLayout.show()
                        binding!!.shimmerLayout.startShimmer()
                    }

                    CardsViewModel.CardsState.LOADED -> {
                        binding!!.esLogin.hide()
                        binding!!.llContent.show()
                        binding!!.rvCards.show()
                        binding!!.srl.isRefreshing = false
                        binding!!.shimmerLayout.stopShimmer()
                        binding!!.shimmerLayout.hide()
                    }

                    // The list stays hidden as LOADING left it; only the refresh indicator and
                    // shimmer stop, and the message arrives as a toast.
                    CardsViewModel.CardsState.ERROR -> {
                        binding!!.srl.isRefreshing = false
                        binding!!.shimmerLayout.stopShimmer()
                        binding!!.shimmerLayout.hide()
                    }

                    CardsViewModel.CardsState.EMPTY -> {
                        binding!!.esLogin.show()
                        binding!!.llContent.hide()
                        binding!!.rvCards.hide()
                        binding!!.srl.isRefreshing = false
                        binding!!.shimmerLayout.stopShimmer()
                        binding!!.shimmerLayout.hide()
                    }

                    else -> {}
                }
            }

        }
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops view references so the destroyed view can be collected while the fragment lives
        // on.
        binding = null
    }

    fun loadCards() {
        // Set synchronously before the request, so the state observer shows the shimmer at once.
        viewModel.state.value = CardsViewModel.CardsState.LOADING
        // Each call builds a fresh client and service instance.
        val apiService = ClientFactory(requireContext(), "").createClient().create(ApiService::class.java)
        val cardsCall: Call<CardsResponse> = apiService.getCards()
        cardsCall.enqueue(object : ErrorToastCallback<CardsResponse>(requireContext(), false) {
            // Retrofit delivers enqueue callbacks on the Android main thread, which allows the
            // direct LiveData value assignments here.
            override fun onResponse(call: Call<CardsResponse>, response: Response<CardsResponse>) {
                if (response.isSuccessful) {
                    // A successful call with a null body is stored as an empty response.
                    viewModel.cardsResponse.value = response.body() ?: CardsResponse()
                } else {
                    // Non-2xx responses leave cardsResponse unchanged and report the message
                    // derived from the response.
                    viewModel.errorMessage.value = ErrorMessages.getErrorMessage(MyApp.appContext, response)
                    viewModel.state.value = CardsViewModel.CardsState.ERROR
                }
            }

            // Reached on network or conversion failures, where no response exists.
            override fun onFailure(call: Call<CardsResponse>, t: Throwable) {
                viewModel.state.value = CardsViewModel.CardsState.ERROR
                viewModel.errorMessage.value = ErrorMessages.getConnectionErrorMessage(MyApp.appContext, t)
            }
        })
    }
}
