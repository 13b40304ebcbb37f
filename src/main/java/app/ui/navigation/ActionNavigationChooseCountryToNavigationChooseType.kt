/*
 * Navigation directions from the country chooser to the type chooser, carrying countryId as an Int
 * under the key "country_id".
 */
package app.ui.navigation

import android.os.Bundle
import androidx.navigation.NavDirections
import tj.humo.transfer.R

data class ActionNavigationChooseCountryToNavigationChooseType(
    val countryId: Int,
) : NavDirections {
    override fun getActionId(): Int = R.id.action_navigation_choose_country_to_navigation_choose_type

    override fun getArguments(): Bundle = Bundle().apply {
            putInt("country_id", countryId)
        }
}
