package tj.humo.transfer.ui.history

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PageKeyedDataSource
import androidx.paging.PagedList
import tj.humo.transfer.data.remote.models.ItemTransactsList
import tj.humo.transfer.data.remote.models.enums.NetworkState
import transactionhistory.TransactionsDataSource
import transactionhistory.TransactionsDataSourceFactory

/** The paged transaction history, its loading state and its error text, shared by the history screen. */
class HistoryViewModel(application: Application) : AndroidViewModel(application) {

    private val factory = TransactionsDataSourceFactory(application)

    /** The data source in use; invalidating it makes the factory create a fresh one. */
    val dataSource: LiveData<PageKeyedDataSource<Int, ItemTransactsList>> = factory.dataSourceLiveData

    val transactions: LiveData<PagedList<ItemTransactsList>> = LivePagedListBuilder(
        factory,
        PagedList.Config.Builder().setPageSize(PAGE_SIZE).setEnablePlaceholders(false).build()
    ).build()

    /**
     * This is read from TransactionsDataSource itself, not an instance, so it stays the same
     * LiveData when refresh replaces the source.
     */
    val networkState: LiveData<NetworkState?> = TransactionsDataSource.loadingState

    /** Never null: the data source posts an empty text for no error. */
    @Suppress("UNCHECKED_CAST")
    val errorMessage: LiveData<String> = TransactionsDataSource.errorMessage as LiveData<String>

    /** Reloads from the first page. */
    fun refresh() {
        // Before the first source exists, the value is null and refresh does nothing.
        dataSource.value?.invalidate()
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
