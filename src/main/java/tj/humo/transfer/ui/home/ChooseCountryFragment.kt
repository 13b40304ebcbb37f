/*
 * Shows a list of countries from the API and, when one is tapped, navigates to the type-selection
 * screen with that country's id. `loadCountries` enqueues a Retrofit call, and its callback posts
 * the list, an error message and a state into the fragment-scoped `CardsViewModel`. Observers set
 * up in `onCreateView` feed the list to the adapter, show errors as toasts and switch between the
 * shimmer, the list and the empty state. Because the view model outlives the view, a list that is
 * already cached is reused rather than fetched again.
 */
package tj.humo.transfer.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment

import ui.list.MappedListAdapter

import api.ApiService
import api.ErrorMessages
import api.ErrorToastCallback
import api.ClientFactory

import common.ui.showToast

import app.ui.navigation.ActionNavigationChooseCountryToNavigationChooseType

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit

import tj.humo.phoenix.widget.DefaultListItemView
import tj.humo.transfer.MyApp
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.transfer.CountriesResponse
import databinding.FragmentChooseCountryBinding
import tj.humo.transfer.ui.cards.CardsViewModel

class ChooseCountryFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the `!!` uses are only valid while the
     * view exists.
     */
    var binding: FragmentChooseCountryBinding? = null

    @Suppress("UNCHECKED_CAST")
    private val viewModel: CardsViewModel<List<CountriesResponse>> by lazy { ViewModelProvider(this)[CardsViewModel::class.java] as CardsViewModel<List<CountriesResponse>> }
    private lateinit var countryAdapter: MappedListAdapter<CountriesResponse>

    companion object {
        const val DEFAULT_INDEX = 0
        const val initState = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentChooseCountryBinding.inflate(inflater, container, false)

        // Lifts the app bar only while content is scrolled: scrollY 10 gives elevation 4f, and
        // scrollY 0 gives 0f.
        binding!!.nestedScroll.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            binding?.appbar?.elevation = if (scrollY > 0) 4f else 0f
        }

        binding!!.toolbar.setNavigationOnClickListener {
            NavHostFragment.findNavController(this).navigateUp()
        }

        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                NavHostFragment.findNavController(this@ChooseCountryFragment).navigateUp()
            }
        }

        // Tying the callback to viewLifecycleOwner removes it when the view is destroyed. Back
        // then navigates up just like the toolbar arrow.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            callback
        )

        val mapper = CountryItemMapper()
        val defaultStyle = DefaultListItemView.StyleSettings(
            primaryText = DefaultListItemView.StyleItem(R.color.text_primary, R.font.inter_medium)
        )

        // A tap passes only the country's id into the navigation action.
        countryAdapter = MappedListAdapter(mapper, defaultStyle) { country ->
            val action = ActionNavigationChooseCountryToNavigationChooseType(country.id)
            NavHostFragment.findNavController(this).navigate(action)
        }
        binding!!.rvCountries.adapter = countryAdapter

        binding!!.swipeRefresh.setOnRefreshListener {
            loadCountries()
        }

        // The empty state's button retries the same fetch as pull-to-refresh.
        binding!!.esCountries.buttonOnClickListener = View.OnClickListener { loadCountries() }

        // Fetch only when nothing is cached, for example on first open but not when the view is
        // rebuilt on return from the back stack.
        if (viewModel.cardsResponse.value == null) {
            loadCountries()
        }
        viewModel.cardsResponse.observe(viewLifecycleOwner) { list ->
            countryAdapter.submitList(list)
        }
        viewModel.errorMessage.observe(viewLifecycleOwner) { message ->
            message?.let {
                showToast(it)

                // Clearing the message keeps the toast from showing again when the observer
                // re-attaches to the still-held value.
                viewModel.errorMessage.value = null
            }
        }
        viewModel.state.observe(viewLifecycleOwner) { state ->
            when(state) {
                CardsViewModel.CardsState.LOADING -> {
                    binding!!.llCountriesContent.visibility = View.VISIBLE
                    binding!!.esCountries.visibility = View.GONE
                    binding!!.shimmerLayout.visibility = View.VISIBLE
                    binding!!.shimmerLayout.startShimmer()
                    binding!!.rvCountries.visibility = View.GONE
                }
                CardsViewModel.CardsState.LOADED -> {
                    binding!!.shimmerLayout.stopShimmer()
                    binding!!.shimmerLayout.visibility = View.GONE
                    binding!!.llCountriesContent.visibility = View.VISIBLE
                    binding!!.rvCountries.visibility = View.VISIBLE
                    binding!!.esCountries.visibility = View.GONE
                    binding!!.swipeRefresh.isRefreshing = false
                }
                null -> {}
                else -> {
                    binding!!.shimmerLayout.stopShimmer()
                    binding!!.shimmerLayout.visibility = View.GONE
                    binding!!.llCountriesContent.visibility = View.GONE
                    binding!!.esCountries.visibility = View.VISIBLE
                    binding!!.swipeRefresh.isRefreshing = false
                }
            }
        }

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }


    fun loadCountries() {
        // A new client and service are built on every load.
        val clientFactory = ClientFactory(requireActivity(), "")
        val retrofit: Retrofit = clientFactory.createClient()

        val apiService: ApiService = retrofit.create(ApiService::class.java)
        val call: Call<List<CountriesResponse>> = apiService.getCountries(null, null)

        call.enqueue(object : ErrorToastCallback<List<CountriesResponse>>(requireActivity(), false) {
            override fun onResponse(call: Call<List<CountriesResponse>>, response: Response<List<CountriesResponse>>) {

                // Drops the response if the fragment is no longer attached.
                if (!isAdded) return

                if (response.isSuccessful) {
                    // postValue can be used from any thread. The list is posted before LOADED.
                    viewModel.cardsResponse.postValue(response.body())
                    viewModel.state.postValue(CardsViewModel.CardsState.LOADED)
                } else {
                    // A non-success HTTP status sets ERROR and a message built from the response.
                    viewModel.state.postValue(CardsViewModel.CardsState.ERROR)
                    viewModel.errorMessage.postValue(ErrorMessages.getErrorMessage(MyApp.appContext, response))
                }
            }

            override fun onFailure(call: Call<List<CountriesResponse>>, t:
            Throwable) {
                // A transport failure, with no HTTP response, gets a connection error message and
                // sets the ERROR state.
                viewModel.errorMessage.postValue(ErrorMessages.getConnectionErrorMessage(MyApp.appContext, t))
                viewModel.state.postValue(CardsViewModel.CardsState.ERROR)
            }
        })
    }

}
