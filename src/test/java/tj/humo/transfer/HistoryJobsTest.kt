/*
 * Tests the history of transfers at three levels. The first is the user's path through
 * MainActivity against StubServer. The second is how TransactionsAdapter binds rows from a paged
 * list held in memory. The third is how the transaction callbacks compute page keys. The path test
 * signs in, makes 23 transfers through the API, and pages through them, 20 first and then the
 * rest. It then opens the newest row's detail sheet to repeat it, save it as a favourite, share
 * its check and open its receipt. JobSteps supplies the shared context and the steps: sign in,
 * start, await, tap, transfer and latestDialog.
 */
package tj.humo.transfer

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.paging.PageKeyedDataSource
import androidx.paging.PagedList
import androidx.paging.PositionalDataSource
import androidx.recyclerview.widget.RecyclerView
import api.ApiService
import api.ClientFactory
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pc.CheckSheet
import pc.TransactionDetailSheet
import retrofit2.Call
import retrofit2.Response
import retrofit2.create
import testing.AppTestRunner
import testing.StubServer
import testing.waitFor
import tj.humo.transfer.JobSteps.app
import tj.humo.transfer.JobSteps.await
import tj.humo.transfer.JobSteps.latestDialog
import tj.humo.transfer.JobSteps.signIn
import tj.humo.transfer.JobSteps.start
import tj.humo.transfer.JobSteps.tap
import tj.humo.transfer.JobSteps.waitForTexts
import tj.humo.transfer.JobSteps.transfer
import tj.humo.transfer.data.remote.models.ItemTransactsList
import tj.humo.transfer.data.remote.models.enums.NetworkState
import tj.humo.transfer.ui.history.HistoryFragment
import tj.humo.transfer.ui.history.receipt.ReceiptDocumentActivity
import tj.humo.transfer.ui.home.ChooseCountryFragment
import tj.humo.transfer.ui.payments.transfer.TransferToTJActivity
import transactionhistory.TransactionsAdapter
import transactionhistory.TransactionsAfterCallback
import transactionhistory.TransactionsDataSource
import transactionhistory.TransactionsInitialCallback
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The history of the user's transfers, page by page, and a transfer's detail, from the app's start. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class HistoryJobsTest {
    /**
     * StubServer starts before the class, so the app's first request reaches it.
     */
    companion object {
        /** Before the app starts, so MyApp's first request reaches the stand-in server too. */
        @JvmStatic @BeforeClass fun server() { StubServer.start() }
    }

    @Test
    fun historyPagesThroughTheUsersTransfersAndADetailRepeatsSavesSharesAndShowsItsReceipt() {
        // A phone number of its own keeps this user's transfers apart from other tests on the
        // shared server; the returned client is used below to make transfers and read favourites.
        val api = signIn("900800401")
        val main = start()
        // Selecting the bottom bar item switches tabs as a user tap would.
        main.binding.navView.selectedItemId = R.id.navigation_history
        // No transfers yet: the empty state leads to a transfer.
        tap({ main.await<HistoryFragment>().requireView() }, app.getString(R.string.history_make_transfer))
        main.await<ChooseCountryFragment>()

        // Amounts 101.0 to 123.0; the ids are kept in creation order.
        val ids = (1..23).map { transfer(api, 100.0 + it).transId }
        main.binding.navView.selectedItemId = R.id.navigation_history
        val history = main.await<HistoryFragment>()
        val list = history.requireView().findViewById<RecyclerView>(R.id.rvHistory)
        // The first page holds at least 20 rows, so the list must grow to 23 later.
        waitFor("the first page") { (list.adapter?.itemCount ?: 0) >= 20 }
        // Scrolling to the last row makes the list load the next page: 20 + 3 = 23.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        waitFor("the second page") { list.adapter!!.itemCount == 23 }
        val shown = (list.adapter as TransactionsAdapter).currentList!!.map { it.transId }
        // Newest first, so the list matches the ids in reverse.
        assertEquals(ids.reversed(), shown)

        list.scrollToPosition(0)
        waitFor("the newest row") { list.findViewHolderForAdapterPosition(0) != null }
        // Row 0 is the newest transfer, ids.last(), whose number the sheet must show.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.item).performClick()
        // The sheet is added under this tag; it is ready once its view exists.
        waitFor("the detail sheet") { history.childFragmentManager.findFragmentByTag("TransactionDetailSheet")?.view != null }
        val sheet = history.childFragmentManager.findFragmentByTag("TransactionDetailSheet") as TransactionDetailSheet
        assertTrue(sheet.requireView().findViewById<TextView>(R.id.textViewNumberOperation).text.contains(ids.last().toString()))

        sheet.requireView().findViewById<View>(R.id.linearLayoutRepeatOperation).performClick()
        // Repeat starts the transfer screen with the original transfer's operation type and
        // account.
        val repeat = shadowOf(main).nextStartedActivity
        assertEquals(TransferToTJActivity::class.java.name, repeat.component!!.className)
        assertEquals("transfer_to_km", repeat.getStringExtra("transfer_type"))
        assertEquals("9762000099990003", repeat.getStringExtra("account"))

        sheet.requireView().findViewById<View>(R.id.linearLayoutFavorite).performClick()
        // The favourite dialog asks for a name, and tvAdd saves it.
        latestDialog().findViewById<EditText>(R.id.etNamePaymentModelDialog).setText("Брату")
        latestDialog().findViewById<View>(R.id.tvAdd).performClick()
        // Saving goes over the network, so the server's list is polled until the name appears.
        waitFor("the favourite saved") { api.getPaymentModels().execute().body()!!.any { it.modelName == "Брату" } }

        sheet.requireView().findViewById<View>(R.id.linearLayoutShareCheck).performClick()
        waitFor("the check sheet") { sheet.childFragmentManager.fragments.any { it is CheckSheet && it.view != null } }
        val check = sheet.childFragmentManager.fragments.first { it is CheckSheet }.requireView()
        check.findViewById<View>(R.id.btnShare).performClick()
        // Sharing goes through a chooser, so the actual share intent sits inside EXTRA_INTENT.
        val share = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains(ids.last().toString()))
        check.findViewById<View>(R.id.btnReceipt).performClick()
        // Builds the receipt screen from the intent the check sheet started.
        val receipt = Robolectric.buildActivity(ReceiptDocumentActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val web = receipt.findViewById<WebView>(R.id.webView)
        // The receipt is given to the WebView with loadDataWithBaseURL; the wait ends when that
        // HTML holds the transfer number.
        waitFor("the receipt") { shadowOf(web).lastLoadDataWithBaseURL?.data?.contains(ids.last().toString()) == true }
    }

    /**
     * Builds a row from the server's JSON fields with a fixed 10:00 time and a +05:00 offset; only
     * status and date change between rows.
     */
    private fun item(status: String, date: String) =
        Gson().fromJson("""{"status":"$status","create_date":"${date}T10:00:00.0000000+0500","amount":1,"from_cur_iso":"TJS"}""", ItemTransactsList::class.java)

    /**
     * The date daysAgo days before now, as yyyy-MM-dd, in the default time zone.
     */
    private fun day(daysAgo: Int): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Calendar.getInstance().apply { add(Calendar.DATE, -daysAgo) }.time)

    @Test
    fun rowsShowTheirStatusTextAndADateHeadingWhereTheDateChanges() {
        // Seven rows on three dates: two today, two yesterday, three 400 days ago.
        val rows = listOf(
            item("EXECUTED", day(0)), item("PENDING", day(0)), item("FAILED", day(1)), item("REFUNDED", day(1)),
            item("MONEY_IN_BANK", day(400)), item("CANCELLED", day(400)), item("KM_REFUNDED", day(400)),
        )
        // Hands over all rows in the first load; later ranges are empty.
        val source = object : PositionalDataSource<ItemTransactsList>() {
            override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<ItemTransactsList>) = callback.onResult(rows, 0, rows.size)
            override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<ItemTransactsList>) = callback.onResult(emptyList())
        }
        val adapter = TransactionsAdapter(app) {}
        // Executors that run at once fill the list on this thread, so it is complete before
        // binding.
        adapter.submitList(PagedList.Builder(source, 10).setNotifyExecutor { it.run() }.setFetchExecutor { it.run() }.build())
        // The app theme lets the row layouts resolve their theme attributes when inflated.
        val parent = FrameLayout(ContextThemeWrapper(app, R.style.Theme_Home_NoActionBar))
        // Each row gets its own holder, bound to its own position.
        val bound = rows.indices.map { i -> adapter.onCreateViewHolder(parent, i).also { adapter.onBindViewHolder(it, i) }.itemView }
        fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

        // Same order as the rows; KM_REFUNDED, which none of the other strings name, is expected
        // to show the unknown text.
        val statuses = listOf(R.string.history_status_success, R.string.history_status_performed, R.string.history_status_unsuccessfully,
            R.string.history_status_returned, R.string.history_status_amount_in_bank, R.string.history_status_canceled, R.string.history_status_unknown)
        assertEquals(statuses.map { app.getString(it) }, bound.map { text(it, R.id.tvState) })
        // Older dates show day, full month name in Russian, and year; the ISO date is parsed back
        // first to format it.
        val older = SimpleDateFormat("dd MMMM yyyy", Locale("ru")).format(SimpleDateFormat("yyyy-MM-dd").parse(day(400))!!)
        // A date heading is visible only where the date differs from the row above, so rows 0, 2
        // and 4 show today, yesterday and the old date.
        assertEquals(listOf(app.getString(R.string.history_today), app.getString(R.string.history_yesterday), older),
            bound.filter { it.findViewById<View>(R.id.tvDate).visibility == View.VISIBLE }.map { text(it, R.id.tvDate) })
    }

    @Test
    fun pagingKeysFollowThePagesAndAnEmptyPageEndsTheList() {
        StubServer.start()
        val dataSource = TransactionsDataSource(app)
        // The call only fills the callback's first argument; the responses below are given
        // directly.
        @Suppress("UNCHECKED_CAST")
        val call = ClientFactory(app).createClient().create<ApiService>().getTransactions(1) as Call<List<ItemTransactsList>?>
        val one = listOf(item("EXECUTED", day(0)))
        val results = ArrayList<Pair<Int?, Int?>>()
        val initial = object : PageKeyedDataSource.LoadInitialCallback<Int, ItemTransactsList>() {
            override fun onResult(data: List<ItemTransactsList>, previousPageKey: Int?, nextPageKey: Int?) { results.add(previousPageKey to nextPageKey) }
            override fun onResult(data: List<ItemTransactsList>, position: Int, totalCount: Int, previousPageKey: Int?, nextPageKey: Int?) = onResult(data, previousPageKey, nextPageKey)
        }
        val after = object : PageKeyedDataSource.LoadCallback<Int, ItemTransactsList>() {
            // Records page size with the adjacent key, so the end of the list shows as 0 to null.
            override fun onResult(data: List<ItemTransactsList>, adjacentPageKey: Int?) { results.add(data.size to adjacentPageKey) }
        }
        // First page: no previous key, next key 2.
        TransactionsInitialCallback(dataSource, initial, app).onResponse(call, Response.success(one))
        // Loading key 3 with one row gives next key 4, one above the loaded key.
        TransactionsAfterCallback(dataSource, after, PageKeyedDataSource.LoadParams(3, 20), app).onResponse(call, Response.success(one))
        // An empty page gives no next key, so paging stops.
        TransactionsAfterCallback(dataSource, after, PageKeyedDataSource.LoadParams(4, 20), app).onResponse(call, Response.success(emptyList()))
        // An empty first page gives no keys, and the data source posts the EMPTY state.
        TransactionsInitialCallback(dataSource, initial, app).onResponse(call, Response.success(emptyList()))
        // loadingState is posted to the main thread, so waitFor idles the looper until the value
        // lands.
        waitFor("the posted state") { TransactionsDataSource.loadingState.value == NetworkState.EMPTY }
        assertEquals(listOf<Pair<Int?, Int?>>(null to 2, 1 to 4, 0 to null, null to null), results)
    }
}
