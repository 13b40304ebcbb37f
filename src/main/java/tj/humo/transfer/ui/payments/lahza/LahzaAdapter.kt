/*
 * Shows each item's toString in a padded TextView built in code, without a layout file. A tap is
 * passed to ItemClickListener together with the adapter, the position and kind 1. listener stays
 * null until the host sets it.
 */
package tj.humo.transfer.ui.payments.lahza

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.faq.ItemClickListener

/** A plain list of choices; a tap hands the chosen item to listener (ItemClickListener kind 1). */
class LahzaAdapter(
    val items: List<Any>,
    var listener: OnSelectedListener? = null,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun interface OnSelectedListener {
        fun onSelected(item: Any)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // These padding values are in pixels, not dp.
        val view = TextView(parent.context).apply { setPadding(48, 32, 48, 32) }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = items[position].toString()
        holder.itemView.setOnClickListener(ItemClickListener(this, position, 1))
    }
}
