/*
 * Shows arbitrary items in a RecyclerView by turning each one into an Entity through an
 * ItemMapper, and each Entity fills one DefaultListItemView row. submitList is the only way to
 * change the rows. It maps the current and incoming items, diffs the two Entity lists, swaps in
 * the new items and dispatches the changes. Binding and clicks both read the same items list.
 */
package ui.list

import android.graphics.drawable.Drawable
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import tj.humo.phoenix.widget.DefaultListItemView

class MappedListAdapter<T>(
    private val mapper: ItemMapper<T>,
    private val styleSettings: DefaultListItemView.StyleSettings,
    private val clickListener: ((T) -> Unit)?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<T>()
    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = (holder as MappedListAdapter<T>.ItemViewHolder)
        items[position].run {
            val item = mapper.map(this)
            holder.view.run {
                title = item.title
                subtitle = item.subtitle
                arrowView.isVisible = item.showArrow
                setIconType(item.iconType)
                // -1 is the Entity default for no resource. The icon sources are applied in the
                // order resource, drawable, URL, each only when present.
                if (item.iconResId != -1) setIcon(item.iconResId)
                item.iconDrawable?.let { setIcon(it) }
                item.iconUrl?.let { setIcon(it) }
                setStyle(styleSettings)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(DefaultListItemView(parent.context))
    }

    fun submitList(data: List<T>) {
        // The old Entity list is rebuilt by calling the mapper again on the stored items. An
        // unchanged item must map to an equal Entity, or the diff reports it as changed.
        val old = items.map(mapper::map)
        val new = data.map(mapper::map)

        // diff
        val diffResult = DiffUtil.calculateDiff(ItemDiffCallback(old, new))

        // clear old data
        items.clear()
        // The items are replaced after the diff is computed but before the dispatch, so rebinds
        // started by the dispatch read the new data.
        items.addAll(data)

        // dispatch to adapter
        diffResult.dispatchUpdatesTo(AdapterListUpdateCallback(this))
    }

    inner class ItemViewHolder(val view: DefaultListItemView) : RecyclerView.ViewHolder(view) {
        init {
            view.setOnClickListener {
                // A click is dropped when the holder has no current adapter position.
                if (adapterPosition != RecyclerView.NO_POSITION) clickListener?.invoke(items[adapterPosition])
            }
        }
    }

    interface ItemMapper<T> {
        fun map(item: T): Entity
    }

    class ItemDiffCallback(
        private val oldItems: List<Entity>,
        private val newItems: List<Entity>,
    ) : DiffUtil.Callback() {
        override fun getOldListSize() = oldItems.size

        override fun getNewListSize() = newItems.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Entity is a data class, so two entries count as the same item only when every field,
            // icons included, is equal.
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Only the title is compared here.
            return oldItems[oldItemPosition].title == newItems[newItemPosition].title
        }
    }

    data class Entity(
        val title: String,
        val subtitle: String,
        val showArrow: Boolean,
        val iconType: DefaultListItemView.IconType,
        val iconUrl: String? = null,
        val iconDrawable: Drawable? = null,
        val iconResId: Int = -1
    )
}
