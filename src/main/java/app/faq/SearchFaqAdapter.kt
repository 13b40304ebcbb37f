/*
 * Lists FAQ search results as a flat mix of String category headers and Question entries.
 * getItemViewType picks type 0 for a String and 1 for anything else, onCreateViewHolder inflates
 * the matching row and verifies its one required text view, and onBindViewHolder fills it from the
 * same item. Question rows get an ItemClickListener of kind 0, which reads items and context back
 * from this adapter to open the question's page.
 */
package app.faq

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import databinding.ItemQuestionsListViewBinding

import databinding.ItemCategoryViewBinding

import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.Question
import tj.humo.transfer.ui.more.help.faq.FAQSearchActivity

import androidx.viewbinding.ViewBindings

class SearchFaqAdapter(
    items: ArrayList<Any>,
    context: FAQSearchActivity,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items: List<Any> = items
    /**
     * Kept as a Context so ItemClickListener can start the web page activity from it.
     */
    val context: Context = context

    /**
     * For items ["Cards", q1, q2] the types are 0, 1, 1.
     */
    override fun getItemViewType(position: Int) =
        if (items[position] !is String) 1 else 0

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        // getItemViewType yields only 0 or 1, so the else branch is reached only when called with
        // another type.
        val holder = when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_category_view, parent, false)
                // Only presence is checked; the binding is built from the root, which must be a
                // ConstraintLayout.
                val tvCategory = ViewBindings.findChildViewById<View>(view, R.id.tvCategory) as TextView?
                    ?: throw NullPointerException(
                        "Missing required view with ID: " +
                            view.resources.getResourceName(R.id.tvCategory)
                    )
                CategoryViewHolder(
                    ItemCategoryViewBinding.bind(view as ConstraintLayout)
                )
            }

            1 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_questions_list_view, parent, false)
                val layout = view as RelativeLayout
                val tvQuestion = ViewBindings.findChildViewById<View>(view, R.id.tvQuestion) as TextView?
                    ?: throw NullPointerException(
                        "Missing required view with ID: " +
                            view.resources.getResourceName(R.id.tvQuestion)
                    )
                QuestionViewHolder(
                    ItemQuestionsListViewBinding.bind(layout)
                )
            }

            else -> throw IllegalArgumentException("Invalid view type in SearchFAQAdapter")
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> {
                (holder as CategoryViewHolder).binding.tvCategory.text = items[position] as String
            }

            1 -> {
                val binding = (holder as QuestionViewHolder).binding
                // Any non-String item is cast to Question here, so an item of another type throws
                // ClassCastException.
                binding.tvQuestion.text = (items[position] as Question).question
                binding.layout.setOnClickListener(ItemClickListener(this, position, kind = 0))
            }
        }
    }
}
