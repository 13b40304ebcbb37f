package app.faq

import androidx.constraintlayout.widget.ConstraintLayout

import databinding.ItemCategoryViewBinding as c_2

/**
 * Holds the binding so that binding methods can reach tvCategory without looking it up again.
 */
class CategoryViewHolder(
    val binding: c_2,
) : BaseViewHolder(binding.root as ConstraintLayout)
