/*
 * Handles the response for each later page requested by TransactionsDataSource.loadAfter. It hands
 * the rows to the paging callback and reports the outcome through the data source's shared
 * LiveData. A non-empty page is given the current key plus one as its next key. Every path that
 * posts a state posts LOADED, so a loading indicator driven by loadingState stops.
 */
package transactionhistory

import android.content.Context
import api.ErrorToastCallback
import api.ErrorMessages
import retrofit2.Call
import retrofit2.Response
import androidx.paging.PageKeyedDataSource
import tj.humo.transfer.data.remote.models.ItemTransactsList
import tj.humo.transfer.data.remote.models.enums.NetworkState

class TransactionsAfterCallback(
    private val dataSource: TransactionsDataSource,
    private val callback: PageKeyedDataSource.LoadCallback<Int, ItemTransactsList>,
    private val params: PageKeyedDataSource.LoadParams<Int>,
    context: Context
) : ErrorToastCallback<List<ItemTransactsList>?>(context, false) {
    override fun onResponse(
        call: Call<List<ItemTransactsList>?>,
        response: Response<List<ItemTransactsList>?>
    ) {
        if (response.isSuccessful) {
            val transactions = response.body()
            if (transactions != null) {
                // An empty page answers with no next key: the list ends there.
                if (transactions.isNotEmpty()) {
                    // Worked example: a request for key 2 that returns rows gives next key 3,
                    // which becomes params.key of the next loadAfter.
                    val currentPage = params.key
                    val nextPage = currentPage + 1
                    callback.onResult(transactions, nextPage)
                }
                else callback.onResult(transactions, null)
                // An empty string clears any error shown from an earlier request.
                TransactionsDataSource.errorMessage.postValue("")
                TransactionsDataSource.loadingState.postValue(NetworkState.LOADED)
            }
        } else {
            // On an HTTP error the paging callback is not called; only the message and state are
            // posted.
            TransactionsDataSource.errorMessage.postValue(
                ErrorMessages.getErrorMessage(
                    dataSource.context,
                    response
                )
            )
            TransactionsDataSource.loadingState.postValue(NetworkState.LOADED)
        }
    }

    override fun onFailure(call: Call<List<ItemTransactsList>?>, t: Throwable) {
        // The base class's failure handling runs first; then loading ends.
        super.onFailure(call, t)
        TransactionsDataSource.loadingState.postValue(NetworkState.LOADED)
    }
}
