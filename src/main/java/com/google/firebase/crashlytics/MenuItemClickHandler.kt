package com.google.firebase.crashlytics

import android.content.Intent
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import tj.humo.transfer.ui.more.help.faq.FAQFragment
import tj.humo.transfer.ui.more.help.faq.FAQSearchActivity

/**
 * A toolbar menu listener of the app (despite the package). kind picks the target's type:
 * 9 is the FAQ screen, whose menu opens the FAQ search.
 */
class MenuItemClickHandler(val kind: Int, val target: Any) : Toolbar.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Returning true tells the toolbar the click was handled. Any kind but 9 returns false and
        // leaves the item unhandled.
        when (kind) {
            9 -> {
                // The cast throws ClassCastException if kind 9 is given a target that is not an
                // FAQFragment.
                val fragment = target as FAQFragment
                fragment.startActivity(Intent(fragment.requireContext(), FAQSearchActivity::class.java))
            }
            else -> return false
        }
        return true
    }
}
