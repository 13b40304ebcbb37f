/*
 * Serves transaction history pages to the paging library. loadInitial requests page 1, and
 * loadAfter requests the page in params.key. Each builds an ApiService client and enqueues a
 * callback object that delivers the rows and posts the state. Loading and error state live in
 * companion LiveData shared by every instance, so a new data source writes to the same observers.
 * loadBefore only logs, so nothing is ever prepended.
 */
package transactionhistory

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import api.ApiService
import api.ClientFactory
import retrofit2.create
import androidx.paging.PageKeyedDataSource
import tj.humo.transfer.data.remote.models.ItemTransactsList
import tj.humo.transfer.data.remote.models.enums.NetworkState

class TransactionsDataSource(val context: Context) : PageKeyedDataSource<Int, ItemTransactsList>() {
    companion object {
        /**
         * Companion-level, hence shared across all data sources; written with postValue so
         * callbacks can update it from any thread.
         */
        val loadingState = MutableLiveData<NetworkState?>()
        val errorMessage = MutableLiveData<String?>()
    }

    override fun loadAfter(
        params: PageKeyedDataSource.LoadParams<Int>,
        callback: PageKeyedDataSource.LoadCallback<Int, ItemTransactsList>
    ) {
        Log.d("paging", "fun loadAfter called")
        // LOADING is posted before the request; the callback later replaces it.
        loadingState.postValue(NetworkState.LOADING)
        (ClientFactory(context).createClient().create() as ApiService).getTransactions(params.key)
            .enqueue(TransactionsAfterCallback(this, callback, params, context))
    }

    override fun loadBefore(
        params: PageKeyedDataSource.LoadParams<Int>,
        callback: PageKeyedDataSource.LoadCallback<Int, ItemTransactsList>
    ) {
        Log.d("paging", "fun loadBefore called")
    }

    override fun loadInitial(
        params: PageKeyedDataSource.LoadInitialParams<Int>,
        callback: PageKeyedDataSource.LoadInitialCallback<Int, ItemTransactsList>
    ) {
        Log.d("paging", "fun loadInitial called")
        // The first page is always 1; the initial callback returns 2 as the next key, so loadAfter
        // then asks for 2, 3 and so on.
        loadingState.postValue(NetworkState.LOADING)
        (ClientFactory(context).createClient().create() as ApiService).getTransactions(1)
            .enqueue(TransactionsInitialCallback(this, callback, context))
    }

}
