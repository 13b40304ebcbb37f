/*
 * Search-list header row holder that keeps its binding for setting text.
 */
package app.faq

import databinding.ItemCategoryViewBinding

class CategoryViewHolder(
    val binding: ItemCategoryViewBinding,
) : BaseViewHolder(binding.root)
