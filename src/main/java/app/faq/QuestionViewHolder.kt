/*
 * Search-list question row holder that keeps its binding for text and clicks.
 */
package app.faq

import databinding.ItemQuestionsListViewBinding

class QuestionViewHolder(
    val binding: ItemQuestionsListViewBinding,
) : BaseViewHolder(binding.root)
