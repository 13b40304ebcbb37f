/*
 * Shows AdviceResponse entries in a RecyclerView, with a server-loaded icon, a name and a
 * description in each row. The adapter owns the items list. submitList diffs that list against the
 * new one by id and by equality, replaces its contents, then dispatches the changes. Before a row
 * is bound, its inflated item_advice layout is checked for its three required child views.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemAdviceBinding
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.help.AdviceResponse
import common.ui.loadServerImage
import androidx.viewbinding.ViewBindings

class AdviceAdapter : RecyclerView.Adapter<AdviceAdapter.AdviceViewHolder>() {

    val items = ArrayList<AdviceResponse>()

    inner class AdviceViewHolder(val binding: ItemAdviceBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Returning the position makes every position its own view type, so RecyclerView only reuses a
     * holder for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    class AdviceDiffCallback(val oldList: ArrayList<AdviceResponse>, val newList: List<AdviceResponse>) : DiffUtil.Callback() {
        override fun getOldListSize() = oldList.size

        override fun getNewListSize() = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldList[oldItemPosition].id == newList[newItemPosition].id

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldList[oldItemPosition] == newList[newItemPosition]
    }

    override fun onBindViewHolder(holder: AdviceViewHolder, position: Int) {
        val item = items[position]
        holder.binding.apply {
            ivIcon.loadServerImage( item.icon)

            tvName.text = item.name
            tvDesc.text = item.desc
        }
    }

    override fun getItemCount() = items.size

    fun submitList(list: List<AdviceResponse>) {
        // The diff must be computed before the clear, because the callback reads this same items
        // list as its old side. For old ids [1,2] and new ids [2,3], row 1 is removed, row 3 is
        // inserted, and row 2 is rebound only if its data differs.
        val diff = DiffUtil.calculateDiff(AdviceDiffCallback(items, list))
        items.clear()
        items.addAll(list)
        diff.dispatchUpdatesTo(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdviceViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_advice, parent, false)
        // Id of the child view being looked up, reported if it is missing
        var missingId = R.id.iv_icon
        // The views are checked in the order icon, description, name. The first one that is absent
        // ends the search, and missingId then names it in the exception.
        val ivIcon = ViewBindings.findChildViewById(view, R.id.iv_icon) as ImageView?
        if (ivIcon != null) {
            missingId = R.id.tv_desc
            val tvDesc = ViewBindings.findChildViewById(view, R.id.tv_desc) as TextView?
            if (tvDesc != null) {
                missingId = R.id.tv_name
                val tvName = ViewBindings.findChildViewById(view, R.id.tv_name) as TextView?
                if (tvName != null) {
                    // The cast succeeds only when the layout root is a ConstraintLayout.
                    val binding = ItemAdviceBinding.bind(view as ConstraintLayout)
                    return AdviceViewHolder(binding)
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
