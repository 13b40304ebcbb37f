/*
 * Creates a new TransactionsDataSource each time the paging library asks for one. It also
 * publishes that instance through dataSourceLiveData so observers can reach the current source.
 */
package transactionhistory

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import androidx.paging.PageKeyedDataSource
import tj.humo.transfer.data.remote.models.ItemTransactsList

class TransactionsDataSourceFactory(val context: Context) :
    DataSource.Factory<Int, ItemTransactsList>() {
    val dataSourceLiveData = MutableLiveData<PageKeyedDataSource<Int, ItemTransactsList>>()
    override fun create(): DataSource<Int, ItemTransactsList> {
        val dataSource = TransactionsDataSource(context)
        // postValue delivers asynchronously, so observers see the new source after create has
        // returned.
        dataSourceLiveData.postValue(dataSource)
        return dataSource
    }
}
