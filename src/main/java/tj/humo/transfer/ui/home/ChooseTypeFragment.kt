/*
 * Bottom sheet that lists a country's transfer types. onCreateView wires the toolbar,
 * pull-to-refresh, the empty-state retry button and the list, then calls loadData. loadData
 * requests getPaymentTypes and fills typesAdapter, or shows the empty state on failure or on an
 * error answer. A tapped row goes through openType, which shows a loading dialog and hands
 * getOperationType's answer to TransferTypeCallback. The binding lives only between onCreateView
 * and onDestroyView, so each network callback first checks that the fragment is added and the
 * binding is still set.
 */
package tj.humo.transfer.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import api.ApiService
import api.ClientFactory
import api.ErrorToastCallback
import app.listing.hide
import app.listing.show
import app.ui.navigation.ChooseTypeFragmentArgs
import app.ui.navigation.TransferTypeCallback
import base.BaseSheet
import databinding.ChooseTypeBinding
import inputcontent.CallbackDispatcher
import retrofit2.Call
import retrofit2.Response
import retrofit2.create
import tj.humo.phoenix.widget.DefaultListItemView
import tj.humo.transfer.data.remote.models.transfer.TransferTypeResponse
import ui.click.ClickDispatcher
import ui.list.MappedListAdapter
import utils.ViewUtils

/**
 * The ways to send money to the chosen country (argument country_id); a choice asks the server for
 * its operation type and TransferTypeCallback opens the matching transfer screen.
 */
class ChooseTypeFragment : BaseSheet() {

    companion object {
        const val initState = 0
    }

    @JvmField
    var binding: ChooseTypeBinding? = null

    /**
     * Read once, on first use. It needs the navigation arguments, so reading it before they are
     * set throws.
     */
    private val countryId by lazy { ChooseTypeFragmentArgs.fromBundle(requireArguments()).countryId }

    private val typesAdapter = MappedListAdapter(
        object : MappedListAdapter.ItemMapper<TransferTypeResponse> {
            override fun map(item: TransferTypeResponse) = MappedListAdapter.Entity(
                title = item.name, subtitle = item.desc, showArrow = true, iconType = DefaultListItemView.IconType.NONE
            )
        },
        DefaultListItemView.StyleSettings(),
    ) { type -> openType(type) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ChooseTypeBinding.inflate(inflater, container, false)
        binding!!.toolbar.setNavigationOnClickListener(ClickDispatcher(17, this))
        binding!!.swipeRefresh.setOnRefreshListener(CallbackDispatcher(15, this))
        // The empty state's button sends the same request again.
        binding!!.esTypes.buttonOnClickListener = View.OnClickListener { loadData() }
        binding!!.rvTypes.adapter = typesAdapter
        loadData()
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The network callbacks rely on this null to drop answers that arrive after the view is
        // gone.
        binding = null
    }

    /** Loads the payment types of the country. */
    fun loadData() {
        // Callers need a live binding, because the double-bang throws if loadData runs after
        // onDestroyView.
        binding!!.progressBar.show()
        binding!!.esTypes.hide()
        ClientFactory(requireActivity()).createClient().create<ApiService>().getPaymentTypes(countryId)
            .enqueue(object : ErrorToastCallback<List<TransferTypeResponse>>(requireActivity(), false) {
                override fun onFailure(call: Call<List<TransferTypeResponse>>, t: Throwable) {
                    if (!isAdded || binding == null) return
                    super.onFailure(call, t)
                    binding!!.progressBar.hide()
                    binding!!.esTypes.show()
                }

                override fun onResponse(call: Call<List<TransferTypeResponse>>, response: Response<List<TransferTypeResponse>>) {
                    if (!isAdded || binding == null) return
                    binding!!.progressBar.hide()
                    val body = response.body()
                    // A successful answer with a null body is handled like an error: the empty
                    // state shows and the superclass reports it.
                    if (response.isSuccessful && body != null) {
                        typesAdapter.submitList(body)
                    } else {
                        binding!!.esTypes.show()
                        super.onResponse(call, response)
                    }
                }
            })
    }

    /** Asks which operation the chosen type is; the callback opens its screen. */
    fun openType(type: TransferTypeResponse) {
        ViewUtils.showLoading(requireActivity())
        ClientFactory(requireActivity()).createClient().create<ApiService>().getOperationType(countryId, type.id)
            .enqueue(TransferTypeCallback(this, requireActivity()))
    }
}
