/*
 * Handles the response for the first page. A non-empty list is delivered with no previous key and
 * 2 as the next key, and the state becomes LOADED. An empty list is delivered with no next key and
 * the state becomes EMPTY, which keeps "no history" separate from an error. An HTTP error or a
 * network failure delivers an empty list so the initial load still completes, and then posts
 * LOADED.
 */
package transactionhistory

import android.content.Context
import android.util.Log
import api.ErrorToastCallback
import api.ErrorMessages
import retrofit2.Call
import retrofit2.Response
import androidx.paging.PageKeyedDataSource
import tj.humo.transfer.data.remote.models.ItemTransactsList
import tj.humo.transfer.data.remote.models.enums.NetworkState

class TransactionsInitialCallback(
    private val dataSource: TransactionsDataSource,
    private val callback: PageKeyedDataSource.LoadInitialCallback<Int, ItemTransactsList>,
    context: Context
) : ErrorToastCallback<List<ItemTransactsList>?>(context, false) {
    override fun onResponse(
        call: Call<List<ItemTransactsList>?>,
        response: Response<List<ItemTransactsList>?>
    ) {
        if (response.isSuccessful) {
            val transactions = response.body()
            if (transactions != null) {
                if (transactions.isNotEmpty()) {
                    // No key before page 1; page 2 is the next to load.
                    callback.onResult(transactions, null, 2)
                    TransactionsDataSource.loadingState.postValue(NetworkState.LOADED)
                    TransactionsDataSource.errorMessage.postValue("")
                } else {
                    // A null next key means loadAfter is never called for an empty history.
                    callback.onResult(transactions, null, null)
                    TransactionsDataSource.loadingState.postValue(NetworkState.EMPTY)
                }
            }
        } else {
            TransactionsDataSource.errorMessage.postValue(
                ErrorMessages.getErrorMessage(
                    dataSource.context,
                    response
                )
            )
            // The callback is still completed with zero rows, and the error text is shown through
            // errorMessage.
            callback.onResult(emptyList(), null, null)
            TransactionsDataSource.loadingState.postValue(NetworkState.LOADED)
        }
        // Logs the HTTP status code for every response.
        Log.d("dh_logs", response.code().toString())
    }

    override fun onFailure(call: Call<List<ItemTransactsList>?>, t: Throwable) {
        // The base class handles the throwable first; then the load is completed empty.
        super.onFailure(call, t)
        callback.onResult(emptyList(), null, null)
        TransactionsDataSource.loadingState.postValue(NetworkState.LOADED)
    }
}
