package app.faq

import android.widget.RelativeLayout

import e1.s_2

/**
 * Holds the binding so that binding methods can reach tvQuestion without looking it up again.
 */
class QuestionViewHolder(
    val binding: s_2,
) : BaseViewHolder(binding.p as RelativeLayout)
