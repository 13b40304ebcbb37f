/*
 * Two RecyclerView adapters share one row holder and one row layout. Each one binds a name and a
 * server image to the row and turns a tap into a call of the lambda it was given.
 * CategoriesAdapter reads catName and catImgUrl from Category, and ServicesAdapter reads name and
 * imageName from ServiceList. Both lists are fixed when the adapter is built, so showing a new
 * list means creating a new adapter.
 */
package tj.humo.transfer.ui.more.paymentServices

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import common.ui.loadServerImage
import databinding.ItemServiceBinding
import tj.humo.transfer.data.remote.models.service.Category
import tj.humo.transfer.data.remote.models.service.ServiceList

/** One row (icon and name) of the service categories or of the services. */
class ServiceRowHolder(val binding: ItemServiceBinding) : RecyclerView.ViewHolder(binding.root)

/** Service categories; a tap opens the category's services. */
class CategoriesAdapter(
    private val items: List<Category>,
    private val onClick: (Category) -> Unit
) : RecyclerView.Adapter<ServiceRowHolder>() {
    /**
     * The row is inflated with attachToParent false, because RecyclerView adds the view to the
     * parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ServiceRowHolder(ItemServiceBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ServiceRowHolder, position: Int) {
        val item = items[position]
        holder.binding.tvServiceName.text = item.catName
        loadServerImage(holder.binding.imgService, item.catImgUrl)
        // The listener is set again on every bind, because a recycled holder would otherwise keep
        // the listener of the item it showed before.
        holder.binding.root.setOnClickListener { onClick(item) }
    }
}

/** Services of a category or of a search; a tap opens the payment screen. */
class ServicesAdapter(
    private val items: List<ServiceList>,
    private val onClick: (ServiceList) -> Unit
) : RecyclerView.Adapter<ServiceRowHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ServiceRowHolder(ItemServiceBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ServiceRowHolder, position: Int) {
        val item = items[position]
        holder.binding.tvServiceName.text = item.name
        loadServerImage(holder.binding.imgService, item.imageName)
        holder.binding.root.setOnClickListener { onClick(item) }
    }
}
