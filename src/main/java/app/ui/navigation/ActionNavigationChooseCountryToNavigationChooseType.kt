package app.ui.navigation

import android.os.Bundle
import androidx.navigation.NavDirections
import tj.humo.transfer.R

data class ActionNavigationChooseCountryToNavigationChooseType(
    val countryId: Int,
) : NavDirections {
    override val actionId: Int
        get() = R.id.action_navigation_choose_country_to_navigation_choose_type

    override val arguments: Bundle
        get() = Bundle().apply {
            // Key must match what ChooseTypeFragmentArgs.fromBundle reads, or it throws.
            putInt("country_id", countryId)
        }
}
