/*
 * Pairs the home-to-type action id with a bundle holding countryId as an Int under "country_id",
 * the key that ChooseTypeFragmentArgs.fromBundle reads back.
 */
package app.ui.navigation

import android.os.Bundle
import androidx.navigation.NavDirections
import tj.humo.transfer.R

/**
 * Navigation action from home to [tj.humo.transfer.ui.home.ChooseTypeFragment].
 */
data class ActionNavigationHomeToNavigationChooseType(
    val countryId: Int,
) : NavDirections {
    override fun getActionId(): Int = R.id.action_navigation_home_to_navigation_choose_type

    override fun getArguments(): Bundle = Bundle().apply {
            putInt("country_id", countryId)
        }
}
