package app.faq.listeners

import android.os.Bundle
import androidx.navigation.NavDirections
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.Questions

/** From the FAQ list to the questions of one category (FAQSublistFragment reads "title" and "questions"). */
data class FaqCategory(
    val title: String,
    val questions: Questions,
) : NavDirections {
    override fun getActionId(): Int = R.id.action_navigation_help_to_navigation_faq_sublist

    /**
     * These keys must match what FAQSublistFragment reads, and Questions must be Serializable for
     * putSerializable to accept it.
     */
    override fun getArguments(): Bundle = Bundle().apply {
            putString("title", title)
            putSerializable("questions", questions)
        }
}
