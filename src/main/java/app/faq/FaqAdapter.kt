/*
 * Shows each FAQ category as one row with an icon, title, optional subtitle and a plural count of
 * its questions. onCreateViewHolder inflates the row layout, checks that the required child views
 * exist and wraps the root in a binding; onBindViewHolder then fills those views from the item at
 * that position. Because the view type equals the position, RecyclerView hands a pooled holder
 * back only for the same position. Clicks go to PaymentNavigationClickListener, built with the
 * item, the kind 2 and this adapter.
 */
package app.faq

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.cards.PaymentNavigationClickListener

import common.ui.loadServerImage

import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.ItemResponseFaq
import tj.humo.transfer.data.remote.models.Question

import databinding.ItemFaqBinding
import androidx.viewbinding.ViewBindings

class FaqAdapter(
    val items: List<ItemResponseFaq>,
    val openCategory: (String, List<Question>) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holder that only carries the row binding; onBindViewHolder reaches every view through it.
     */
    inner class FaqItemViewHolder(val binding: ItemFaqBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun getItemCount() = items.size

    override fun getItemId(position: Int) = position.toLong()
    /**
     * Each position gets its own view type, so position 4 has type 4 and its holder is never
     * offered to another position.
     */
    override fun getItemViewType(position: Int) = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_faq, parent, false)
        // Id of the child view being looked up, reported if it is missing
        var missingId = R.id.imgCategory
        // Children are looked up one at a time, and missingId is advanced before each lookup so
        // the exception below names the first absent view.
        val imgCategory = ViewBindings.findChildViewById<View>(view, R.id.imgCategory) as ImageView?
        if (imgCategory != null) {
            missingId = R.id.lineView
            val lineView = ViewBindings.findChildViewById<View>(view, R.id.lineView)
            if (lineView != null) {
                missingId = R.id.llBox
                val llBox = ViewBindings.findChildViewById<View>(view, R.id.llBox) as LinearLayout?
                if (llBox != null) {
                    val root = view as RelativeLayout
                    missingId = R.id.topLine
                    val topLine = ViewBindings.findChildViewById<View>(view, R.id.topLine)
                    if (topLine != null) {
                        missingId = R.id.tv
                        val tv = ViewBindings.findChildViewById<View>(view, R.id.tv) as TextView?
                        if (tv != null) {
                            missingId = R.id.tvDescription
                            val tvDescription = ViewBindings.findChildViewById<View>(view, R.id.tvDescription) as TextView?
                            if (tvDescription != null) {
                                missingId = R.id.tvTitle
                                val tvTitle = ViewBindings.findChildViewById<View>(view, R.id.tvTitle) as TextView?
                                if (tvTitle != null) {
                                    // The found views serve only as presence checks; the binding
                                    // itself is built from the root, which must be a
                                    // RelativeLayout or the cast throws ClassCastException.
                                    return FaqItemViewHolder(
                                        ItemFaqBinding.bind(root)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; missingId then holds that view's id, reported
        // by its resource name.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as FaqItemViewHolder
        val item = items[position]
        val binding = viewHolder.binding
        loadServerImage(binding.imgCategory, item.imageName)
        // An empty subtitle leaves tvDescription as the layout defines it.
        if (item.subtitle.isNotEmpty()) {
            val tvDescription = binding.tvDescription
            tvDescription.visibility = View.VISIBLE
            tvDescription.text = item.subtitle
        }
        binding.tvTitle.text = item.title
        // The size is passed twice, once to pick the plural form and once as the format argument,
        // so 3 questions give the form for 3 with 3 filled in.
        binding.tv.text =
            binding.root.context.resources.getQuantityString(
                R.plurals.help_question_count,
                item.listQuestions.size,
                item.listQuestions.size,
            )
        binding.root.setOnClickListener(PaymentNavigationClickListener(item, 2, this))
        // Only the first row hides its top line; every later row shows it.
        binding.topLine.visibility = if (position == 0) View.GONE else View.VISIBLE
    }
}
