package app.faq

import android.widget.RelativeLayout

import databinding.ItemQuestionsListViewBinding as s_2

/**
 * Holds the binding so that binding methods can reach tvQuestion without looking it up again.
 */
class QuestionViewHolder(
    val binding: s_2,
) : BaseViewHolder(binding.root as RelativeLayout)
