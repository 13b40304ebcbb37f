/*
 * Shows saved payment models as rows with a name, a formatted amount and a server image. A tap on
 * a row goes to PaymentNavigationClickListener with kind 4, and the delete icon goes to delete.
 * delete sends deletePaymentModel for the item's id. Only on a successful response does it remove
 * the item from items, notify that position and call onChanged. The caller passes in items and the
 * adapter changes that same list, so the caller sees removals too.
 */
package payments

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import api.ApiService
import api.ClientFactory
import api.ErrorToastCallback
import app.cards.PaymentNavigationClickListener
import common.ui.formatMoneyFixed
import common.ui.loadServerImage
import databinding.ItemPaymentModelBinding
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.create
import tj.humo.transfer.data.remote.models.ItemPaymentModels

/**
 * The user's favourites on the home screen. A tap repeats the operation (PaymentNavigationClickListener
 * kind 4); the cross deletes the favourite and then calls onChanged.
 */
class PaymentModelsAdapter(
    val items: MutableList<ItemPaymentModels>,
    @JvmField val context: Context,
    val onChanged: () -> Unit,
) : RecyclerView.Adapter<PaymentModelsAdapter.ModelViewHolder>() {

    inner class ModelViewHolder(val binding: ItemPaymentModelBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ModelViewHolder(ItemPaymentModelBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ModelViewHolder, position: Int) {
        val item = items[position]
        holder.binding.tvModelName.text = item.modelName
        holder.binding.tvAmount.text = formatMoneyFixed(item.currencyLabel, item.amount)
        loadServerImage(holder.binding.ivModel, item.imageName)
        // The listener is built on every bind with the item now bound, so a recycled holder acts
        // on its current item.
        holder.binding.root.setOnClickListener(PaymentNavigationClickListener(item, 4, this))
        // The item is captured rather than the position, because positions can shift before the
        // delete is answered.
        holder.binding.ivDelete.setOnClickListener { delete(item) }
    }

    fun delete(item: ItemPaymentModels) {
        ClientFactory(context).createClient().create<ApiService>().deletePaymentModel(item.id)
            .enqueue(object : ErrorToastCallback<ResponseBody>(context, false) {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    // A failed response goes to ErrorToastCallback's own handling: the list stays
                    // as it is and onChanged is not called.
                    if (!response.isSuccessful) return super.onResponse(call, response)
                    // The index is looked up again when the answer arrives. For example, with [A,
                    // B, C] and A removed first, B is found at 0. If the item is already gone,
                    // indexOf gives -1, so nothing is removed, but onChanged still runs.
                    val index = items.indexOf(item)
                    if (index >= 0) {
                        items.removeAt(index)
                        notifyItemRemoved(index)
                    }
                    onChanged()
                }
            })
    }
}
