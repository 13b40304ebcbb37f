/*
 * Pages through the user's notifications. loadPage requests page nextPage, appends the result to
 * items and notifies the inline adapter. The loading flag keeps at most one request in flight, and
 * lastPageReached stops further requests once a page comes back empty. The scroll listener calls
 * loadPage whenever the list can no longer scroll down, onCreate loads the first page, and
 * showState drives the progress bar and empty view from a NetworkState.
 */
package tj.humo.transfer.ui.home.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import api.ApiService
import api.ClientFactory
import api.ErrorToastCallback
import databinding.ActivityNotificationsBinding
import databinding.ItemNotificationBinding
import retrofit2.Call
import retrofit2.Response
import retrofit2.create
import tj.humo.transfer.data.remote.models.ItemNotifications
import tj.humo.transfer.data.remote.models.enums.NetworkState
import ui.click.ClickDispatcher

/** The user's notifications (getNotifications), page by page as the list is scrolled. */
class NotificationsActivity : AppCompatActivity() {

    lateinit var binding: ActivityNotificationsBinding

    companion object {
        /** The list of the screen last created. */
        @JvmField
        var recyclerView: RecyclerView? = null
    }

    /**
     * Rows are only ever appended here. The adapter reads this list directly, so each change must
     * be followed by a notify call.
     */
    private val items = ArrayList<ItemNotifications>()
    /**
     * One-based number of the next page to request. It advances after every successful answer,
     * empty or not.
     */
    private var nextPage = 1
    private var loading = false
    private var lastPageReached = false

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = items.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                ItemNotificationBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
            ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The row is bound again from the item view on each bind, since the anonymous holder
            // keeps no binding.
            val row = ItemNotificationBinding.bind(holder.itemView)
            val item = items[position]
            row.tvTitle.text = item.notifTitle
            row.tvContent.text = item.notifContent
            // Keeps the first ten characters of createDate; shorter values show in full.
            row.tvDate.text = item.createDate.take(10)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNotificationsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener(ClickDispatcher(18, this))
        binding.rvNotifications.adapter = adapter
        recyclerView = binding.rvNotifications
        binding.rvNotifications.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false at the bottom, so reaching the end asks for the
                // next page. The guards in loadPage turn repeated calls into no-ops.
                if (!recyclerView.canScrollVertically(1)) loadPage()
            }
        })
        loadPage()
    }

    /** Shows the loading and empty states as the CallbackDispatcher's observer does. */
    fun showState(state: NetworkState) {
        binding.progressBar.visibility = if (state == NetworkState.LOADING) View.VISIBLE else View.GONE
        // States other than EMPTY use INVISIBLE, so the empty view keeps its space in the layout.
        binding.emptyState.visibility = if (state == NetworkState.EMPTY) View.VISIBLE else View.INVISIBLE
    }

    fun loadPage() {
        if (loading || lastPageReached) return
        // Set before the request and cleared first in both callbacks, even when the activity is
        // finishing, so a later loadPage is not blocked.
        loading = true
        showState(NetworkState.LOADING)
        ClientFactory(this).createClient().create<ApiService>().getNotifications(nextPage)
            .enqueue(object : ErrorToastCallback<List<ItemNotifications>>(this, false) {
                override fun onFailure(call: Call<List<ItemNotifications>>, t: Throwable) {
                    loading = false
                    if (isFinishing) return
                    super.onFailure(call, t)
                    showState(NetworkState.LOADED)
                }

                override fun onResponse(call: Call<List<ItemNotifications>>, response: Response<List<ItemNotifications>>) {
                    loading = false
                    if (isFinishing) return
                    val body = response.body()
                    if (!response.isSuccessful || body == null) {
                        showState(NetworkState.LOADED)
                        return super.onResponse(call, response)
                    }
                    // An empty page ends paging, and nothing in this activity resets the flag.
                    if (body.isEmpty()) lastPageReached = true
                    val start = items.size
                    items.addAll(body)
                    // With 20 rows already shown and a page of 20, rows 20–39 are reported
                    // inserted and nextPage moves from 2 to 3.
                    adapter.notifyItemRangeInserted(start, body.size)
                    nextPage++
                    showState(if (items.isEmpty()) NetworkState.EMPTY else NetworkState.LOADED)
                }
            })
    }
}
