/*
 * Builds the home screen from a view binding, with a language flag in the toolbar and up to three
 * list sections: advice, popular countries and favorite payment models. refreshSections picks the
 * sections by whether an access token is stored, and each loader shows a shimmer, enqueues a
 * Retrofit request and, in its callback, chooses between the list, an error state or the previous
 * content. The adapters and hasContent live in fields, so they outlive the view. On recreation,
 * onCreateView reuses the loaded data unless hasContent is false. Callbacks check isAdded before
 * touching the binding.
 */
package tj.humo.transfer.ui.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

import app.adapters.AdviceAdapter
import app.adapters.CountryAdapter

import api.ApiService
import api.ClientFactory
import api.ErrorMessages
import api.ErrorToastCallback

import databinding.HomeBinding

import app.listing.hide
import app.listing.show

import app.ui.navigation.ActionNavigationHomeToNavigationChooseType

import settings.Language
import settings.LanguageManager

import androidx.navigation.fragment.NavHostFragment

import retrofit2.Call
import retrofit2.Response
import retrofit2.create

import payments.PaymentModelsAdapter

import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.help.AdviceResponse
import tj.humo.transfer.data.remote.models.ItemPaymentModels
import tj.humo.transfer.data.remote.models.transfer.CountriesResponse

class HomeFragment : Fragment() {

    companion object { const val ZERO = 0; const val initState = 0 }

    /**
     * Set in onCreateView and cleared in onDestroyView; every loader and callback dereferences it
     * with !!, so these must run only while the view exists.
     */
    var binding: HomeBinding? = null
    /**
     * Held as fields rather than per view, so loaded items survive view recreation; loadAdvice and
     * loadPopular rely on their item counts to skip a request.
     */
    val adviceAdapter = AdviceAdapter()
    val popularAdapter = CountryAdapter()
    /**
     * Stays null until the first successful favorites response, and a new instance replaces it on
     * each later success.
     */
    var paymentModelsAdapter: PaymentModelsAdapter? = null

    /**
     * Shared by all three sections; every success with a body sets it true and every failure sets
     * it false, so the last callback to finish wins. For example, popular succeeding and favorites
     * then failing leaves it false.
     */
    var hasContent = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = HomeBinding.inflate(inflater, container, false)
        val currentBinding = binding!!

        currentBinding.nestedScroll.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ -> })

        val currentLanguage = LanguageManager(requireContext()).getSelectedLanguage()
        // The when has no else branch, so as an expression it must cover every Language value; a
        // new language needs its own flag drawable here.
        currentBinding.toolbar.menu.findItem(R.id.select_language).icon =
            ContextCompat.getDrawable(requireContext(), when (currentLanguage) {
                Language.RU -> R.drawable.ic_oval_flag_ru_padding
                Language.UZ -> R.drawable.ic_oval_flag_uz_padding
                Language.TJ -> R.drawable.ic_oval_flag_tj_padding
                Language.EN -> R.drawable.ic_oval_flag_en_padding
            })
        currentBinding.toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.select_language -> {
                    NavHostFragment.findNavController(this)
                        .navigate(R.id.action_homeFragment_to_selectLanguageBottomSheetFragment)
                }
                else -> {}
            }
            // Returning true marks every menu click as handled, including ids other than
            // select_language.
            true
        }

        currentBinding.rvAdvice.adapter = adviceAdapter

        // The click hands the chosen country's id to the generated navigation action for the
        // choose-type screen.
        popularAdapter.onCountryClick = { selected: CountriesResponse ->
            NavHostFragment.findNavController(this).navigate(ActionNavigationHomeToNavigationChooseType(selected.id))
        }
        currentBinding.rvPopular.adapter = popularAdapter

        // On view recreation the existing favorites adapter is reattached; on first creation it is
        // null and rvFavorite gets its adapter only in the favorites response.
        paymentModelsAdapter?.let { currentBinding.rvFavorite.adapter = it }
        // Nested scrolling is turned off so these lists scroll with the outer NestedScrollView
        // instead of on their own.
        currentBinding.rvPopular.apply { isNestedScrollingEnabled = false; setHasFixedSize(true) }
        currentBinding.rvFavorite.apply { isNestedScrollingEnabled = false; setHasFixedSize(true) }

        // With hasContent false, as on first creation, every section is forced to load; after a
        // successful load, advice and popular keep their items and favorites only re-applies its
        // visibility state.
        refreshSections(!hasContent)

        // The refresh is not forced, so advice or popular with items already shown return without
        // a request, and the spinner is cleared at once rather than when responses arrive.
        currentBinding.srlRefreshHome.setOnRefreshListener {
            refreshSections(false)
            currentBinding.srlRefreshHome.isRefreshing = false
        }

        // Passing false still loads here, because this retry is only reachable when the advice
        // adapter is empty.
        currentBinding.esAdvice.buttonOnClickListener = View.OnClickListener { refreshSections(false) }
        currentBinding.esFavorite.buttonOnClickListener = View.OnClickListener { refreshSections(true) }
        currentBinding.esPopular.buttonOnClickListener = View.OnClickListener { refreshSections(true) }
        currentBinding.btnTransfer.setOnClickListener {
            NavHostFragment.findNavController(this).navigate(R.id.action_homeFragment_to_directionFragment)
        }

        return currentBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    // Shown to guests; reloads only when empty or when a reload is forced.
    fun loadAdvice(forceReload: Boolean) {
        binding!!.llAdvice.isVisible = true
        // The section is made visible before this check, so an early return still shows previously
        // loaded advice; a reload only happens when the adapter is empty or forceReload forces it.
        if (adviceAdapter.itemCount != 0 && !forceReload) return
        binding!!.llAdviceContent.isVisible = true
        binding!!.esAdvice.isVisible = false
        binding!!.shimmerLayout.isVisible = true
        binding!!.shimmerLayout.startShimmer()
        binding!!.rvAdvice.isVisible = false
        // The request is asynchronous; the callbacks run later, possibly after the fragment has
        // been detached.
        ClientFactory(requireActivity(), "").createClient().create<ApiService>().getAdvice()
            .enqueue(object : ErrorToastCallback<List<AdviceResponse>>(requireActivity(), false) {
                override fun onFailure(call: Call<List<AdviceResponse>>, t: Throwable) {
                    super.onFailure(call, t)
                    // A detached fragment has no activity or context to update, so the callback
                    // stops here.
                    if (!isAdded) return
                    hasContent = false

                    // With nothing loaded, the whole content block gives way to the error state;
                    // otherwise the earlier list is restored and the shimmer removed.
                    if (adviceAdapter.itemCount == 0) {
                        binding!!.llAdviceContent.hide()
                        binding!!.esAdvice.show()
                    } else {
                        binding!!.rvAdvice.show()
                        binding!!.shimmerLayout.stopShimmer()
                        binding!!.shimmerLayout.hide()
                    }
                }

                override fun onResponse(call: Call<List<AdviceResponse>>, response: Response<List<AdviceResponse>>) {
                    if (!isAdded) return
                    if (response.isSuccessful) {
                        // A successful response with a null body leaves the adapter and hasContent
                        // as they were but still shows the list.
                        response.body()?.let { list ->
                            val advices = list.take(5)
                            adviceAdapter.submitList(advices)
                            hasContent = true
                        }
                        binding!!.rvAdvice.isVisible = true
                    } else {
                        hasContent = false
                        if (adviceAdapter.itemCount == 0) {
                            binding!!.llAdviceContent.isVisible = false
                            binding!!.esAdvice.isVisible = true
                        } else {
                            binding!!.rvAdvice.isVisible = true
                        }
                        ErrorMessages.showError(requireActivity(), response, false)
                    }
                    // Runs after both success and error responses, so the shimmer never keeps
                    // running once a response has arrived.
                    binding!!.shimmerLayout.stopShimmer()
                    binding!!.shimmerLayout.isVisible = false
                }
            })
    }

    // Without a forced reload only the section state is updated from the current adapter.
    fun loadFavorites(forceReload: Boolean) {
        // Without a forced load, once favorites have loaded, this only picks one of two states: an
        // adapter with zero items (the "no favorites" state), or the list; with none yet they load.
        if (!forceReload && paymentModelsAdapter != null) {
            val adapter = paymentModelsAdapter
            if (adapter == null) {
                binding!!.llFavoriteContent.isVisible = false
                binding!!.esFavorite.isVisible = true
                binding!!.esFavoriteEmpty.isVisible = false
            } else if (adapter.itemCount == 0) {
                binding!!.llFavoriteContent.isVisible = false
                binding!!.esFavorite.isVisible = false
                binding!!.esFavoriteEmpty.isVisible = true
            } else {
                binding!!.llFavoriteContent.isVisible = true
                binding!!.esFavorite.isVisible = false
                binding!!.esFavoriteEmpty.isVisible = false
            }
            return
        }

        // Reached on a forced load or before any favorites have loaded: the shimmer replaces the
        // list while the request is in flight.
        binding!!.llFavoriteContent.isVisible = true
        binding!!.esFavorite.isVisible = false
        binding!!.esFavoriteEmpty.isVisible = false
        binding!!.shimmerLayoutFavorite.isVisible = true
        binding!!.shimmerLayoutFavorite.startShimmer()
        binding!!.rvFavorite.isVisible = false

        ClientFactory(requireActivity(), "").createClient().create<ApiService>().getPaymentModels()
            .enqueue(object : ErrorToastCallback<List<ItemPaymentModels>>(requireActivity(), false) {
                override fun onFailure(call: Call<List<ItemPaymentModels>>, t: Throwable) {
                    super.onFailure(call, t)
                    if (!isAdded) return
                    hasContent = false

                    // A failure with favorites already shown keeps the old list and returns; only
                    // an empty or absent adapter falls through to the error state.
                    val adapter = paymentModelsAdapter
                    if (adapter != null && adapter.itemCount != 0) {
                        binding!!.rvFavorite.show()
                        binding!!.shimmerLayoutFavorite.stopShimmer()
                        binding!!.shimmerLayoutFavorite.hide()
                        return
                    }
                    binding!!.llFavoriteContent.hide()
                    binding!!.esFavorite.show()
                }

                override fun onResponse(call: Call<List<ItemPaymentModels>>, response: Response<List<ItemPaymentModels>>) {
                    if (!isAdded) return
                    if (response.isSuccessful) {
                        response.body()?.let {
                            hasContent = true
                            // Each success builds a new adapter over a mutable copy of the body;
                            // the callback given to it calls loadFavorites(true), so whatever the
                            // adapter triggers it with forces a fresh request.
                            paymentModelsAdapter = PaymentModelsAdapter(it.toMutableList(), requireContext()) {
                                loadFavorites(true)
                            }
                            // Attached here because onCreateView only reattaches an adapter that
                            // already exists.
                            binding!!.rvFavorite.adapter = paymentModelsAdapter!!
                        }
                        val adapter = paymentModelsAdapter
                        // An empty successful list shows esFavoriteEmpty, the no-favorites state,
                        // which is kept separate from esFavorite, the error state with a retry
                        // button.
                        if (adapter != null && adapter.itemCount != 0) {
                            binding!!.llFavoriteContent.isVisible = true
                            binding!!.rvFavorite.isVisible = true
                            binding!!.esFavorite.isVisible = false
                            binding!!.esFavoriteEmpty.isVisible = false
                        } else {
                            binding!!.esFavoriteEmpty.isVisible = true
                            binding!!.esFavorite.isVisible = false
                            binding!!.rvFavorite.isVisible = false
                            binding!!.llFavoriteContent.isVisible = false
                        }
                    } else {
                        hasContent = false
                        val adapter = paymentModelsAdapter
                        // An error response picks one of three states: no adapter gives the error
                        // state, an empty adapter gives the no-favorites state, and otherwise the
                        // old list stays.
                        if (adapter == null) {
                            binding!!.llFavoriteContent.isVisible = false
                            binding!!.esFavorite.isVisible = true
                        } else if (adapter.itemCount == 0) {
                            binding!!.llFavoriteContent.isVisible = false
                            binding!!.esFavoriteEmpty.isVisible = true
                        } else {
                            binding!!.rvFavorite.isVisible = true
                        }
                        ErrorMessages.showError(requireActivity(), response, false)
                    }
                    binding!!.shimmerLayoutFavorite.stopShimmer()
                    binding!!.shimmerLayoutFavorite.isVisible = false
                }
            })
    }

    fun loadPopular(forceReload: Boolean) {
        binding!!.llPopular.isVisible = true
        // As with advice, a populated list is kept unless forceReload forces a new request.
        if (popularAdapter.itemCount != 0 && !forceReload) return
        binding!!.llPopularContent.isVisible = true
        binding!!.esPopular.isVisible = false
        binding!!.shimmerLayoutPopular.isVisible = true
        binding!!.shimmerLayoutPopular.startShimmer()
        binding!!.rvPopular.isVisible = false

        // Reads the stored user country, which defaults to 0 when none is saved, and sends it with
        // the popular filter.
        val countryId = requireContext().getSharedPreferences("dh_token_key", Context.MODE_PRIVATE).getInt("get_user_country_key", 0)
        ClientFactory(requireActivity(), "").createClient().create<ApiService>().getCountries("popular", countryId)
            .enqueue(object : ErrorToastCallback<List<CountriesResponse>>(requireActivity(), false) {
                override fun onFailure(call: Call<List<CountriesResponse>>, t: Throwable) {
                    super.onFailure(call, t)
                    if (!isAdded) return
                    hasContent = false

                    if (popularAdapter.itemCount == 0) {
                        binding!!.llPopularContent.hide()
                        binding!!.esPopular.show()
                    } else {
                        binding!!.rvPopular.show()
                        binding!!.shimmerLayoutPopular.stopShimmer()
                        binding!!.shimmerLayoutPopular.hide()
                    }
                }

                override fun onResponse(call: Call<List<CountriesResponse>>, response: Response<List<CountriesResponse>>) {
                    if (!isAdded) return
                    if (response.isSuccessful) {
                        response.body()?.let {
                            // Unlike advice, the popular list is submitted untruncated.
                            popularAdapter.submitList(it)
                            hasContent = true
                        }
                        binding!!.rvPopular.isVisible = true
                    } else {
                        hasContent = false
                        if (popularAdapter.itemCount == 0) {
                            binding!!.llPopularContent.isVisible = false
                            binding!!.esPopular.isVisible = true
                        } else {
                            binding!!.rvPopular.isVisible = true
                        }
                        ErrorMessages.showError(requireActivity(), response, false)
                    }
                    binding!!.shimmerLayoutPopular.stopShimmer()
                    binding!!.shimmerLayoutPopular.isVisible = false
                }
            })
    }

    // Guests see advice only; signed-in users see popular countries and favorites.
    fun refreshSections(forceReload: Boolean) {
        // A stored token, even an empty one, gets the prefix and so is never empty; only a missing
        // token yields an empty string and the guest path.
        val userToken = requireContext()
            .getSharedPreferences("dh_token_key", Context.MODE_PRIVATE)
            .getString("dh_acces_token_value", null)?.let { "Humo19 $it" }.orEmpty()

        if (userToken.isEmpty()) {
            loadAdvice(forceReload)
            // Guests have these sections hidden after advice starts loading; loadPopular itself
            // would make llPopular visible.
            binding!!.llFavorite.hide()
            binding!!.llPopular.hide()
            return
        }

        binding!!.llAdvice.hide()
        loadPopular(forceReload)
        // Both requests run concurrently, so hasContent ends up reflecting whichever callback
        // completes last.
        loadFavorites(forceReload)
    }
}
