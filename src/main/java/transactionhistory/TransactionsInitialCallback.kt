package transactionhistory

import android.content.Context
import android.util.Log
import api.BaseCallback
import api.ErrorParser
import http.Call
import http.Response
import paging.PageKeyedDataSource
import tj.humo.transfer.data.remote.models.ItemTransactsList
import tj.humo.transfer.data.remote.models.enums.NetworkState

class TransactionsInitialCallback(
    private val dataSource: TransactionsDataSource,
    private val callback: PageKeyedDataSource.LoadInitialCallback<Int, ItemTransactsList>,
    context: Context?
) : BaseCallback<List<ItemTransactsList>?>(context, false) {
    override fun onResponse(
        call: Call<List<ItemTransactsList>?>,
        response: Response<List<ItemTransactsList>?>
    ) {
        if (response.isSuccessful) {
            val transactionses = response.body()
            if (transactionses != null) {
                if (transactionses.isNotEmpty()) {
                    // The first page is always page 1 here, so the next key is 2.
                    callback.onResult(transactionses, 2)
                    TransactionsDataSource.loadingState.postValue(NetworkState.LOADED)
                    TransactionsDataSource.errorMessage.postValue("")
                } else {
                    // An empty first page reports EMPTY and leaves errorMessage unchanged.
                    TransactionsDataSource.loadingState.postValue(NetworkState.EMPTY)
                }
            }
        } else {
            TransactionsDataSource.errorMessage.postValue(
                ErrorParser.parse(
                    dataSource.context,
                    response
                )
            )
            // Errors end in LOADED with the parsed message, not in a separate error state.
            TransactionsDataSource.loadingState.postValue(NetworkState.LOADED)
        }
        Log.d("dh_logs", response.code().toString())
    }

    override fun onFailure(call: Call<List<ItemTransactsList>?>, t: Throwable) {
        super.onFailure(call, t)
        TransactionsDataSource.loadingState.postValue(NetworkState.LOADED)
    }
}
