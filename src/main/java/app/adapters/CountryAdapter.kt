/*
 * Lists CountriesResponse entries as cards, each showing a server-loaded image and a name.
 * submitList diffs the held items against the new list by id and by equality, replaces them, and
 * dispatches the updates. Each card gets a fresh MultiActionClickListener built from this adapter,
 * the number 1 and the row's item. onCountryClick starts as a no-op object until a caller assigns
 * a handler.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import oc.MultiActionClickListener
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.transfer.CountriesResponse
import common.ui.loadServerImage
import databinding.ItemPopularCountryBinding
import androidx.viewbinding.ViewBindings

class CountryAdapter : RecyclerView.Adapter<CountryAdapter.CountryViewHolder>() {

    val items = ArrayList<CountriesResponse>()
    /**
     * It defaults to IgnoreCountrySelection, so invoking it before a handler is assigned does
     * nothing.
     */
    var onCountryClick: (CountriesResponse) -> Unit = IgnoreCountrySelection

    override fun getItemCount() = items.size

    fun submitList(list: List<CountriesResponse>) {
        // This is computed before items is cleared, because CountryDiffCallback reads that same
        // list as the old side. With old ids [1,2] and new ids [2,3], card 1 is removed, card 3 is
        // inserted, and card 2 is rebound only if its data changed.
        val diff = DiffUtil.calculateDiff(CountryDiffCallback(items, list))
        items.clear()
        items.addAll(list)
        diff.dispatchUpdatesTo(this)
    }

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Each position is its own view type, so a holder is never recycled into a different position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    class CountryDiffCallback(val oldList: ArrayList<CountriesResponse>, val newList: List<CountriesResponse>) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].id == newList[newItemPosition].id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }
    }

    /**
     * A stateless function object that ignores the country passed to it.
     */
    object IgnoreCountrySelection : (CountriesResponse) -> Unit {
        override operator fun invoke(model: CountriesResponse) {
        }
     }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_popular_country, parent, false)
        val card = view as MaterialCardView
        // Id of the child view being looked up, reported if it is missing
        var missingId = R.id.imgBrand
        // Lookup order is imgBrand, then ll, then tvModelName. missingId tracks the current
        // lookup, so the exception names the first view that is absent.
        val imgBrand = ViewBindings.findChildViewById(view, R.id.imgBrand) as ShapeableImageView?
        if (imgBrand != null) {
            missingId = R.id.ll
            val ll = ViewBindings.findChildViewById(view, R.id.ll) as LinearLayout?
            if (ll != null) {
                missingId = R.id.tvModelName
                val tvModelName = ViewBindings.findChildViewById(view, R.id.tvModelName) as TextView?
                if (tvModelName != null) {
                    val binding = ItemPopularCountryBinding.bind(card)
                    return CountryViewHolder(binding)
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onBindViewHolder(viewHolder: CountryViewHolder, position: Int) {
        val item: CountriesResponse = items.get(position)
        viewHolder.binding.apply {
            imgBrand.loadServerImage(item.icon)

            tvModelName.text = item.name

            // A new listener is created on every bind, so a recycled card always carries the item
            // now shown at this position.
            root.setOnClickListener(MultiActionClickListener(this@CountryAdapter, 1, item))

        }
    }

    inner class CountryViewHolder(val binding: ItemPopularCountryBinding) : RecyclerView.ViewHolder(binding.root)

}
