/*
 * Rebuilds the type chooser's countryId argument from a bundle, reading the Int under "country_id"
 * that both action classes write.
 */
package app.ui.navigation

import android.os.Bundle
import androidx.navigation.NavArgs

data class ChooseTypeFragmentArgs(
    val countryId: Int,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ChooseTypeFragmentArgs {
            bundle.setClassLoader(ChooseTypeFragmentArgs::class.java.classLoader)
            return ChooseTypeFragmentArgs(
                countryId = if (bundle.containsKey("country_id")) {
                    bundle.getInt("country_id")
                } else {
                    throw IllegalArgumentException("Required argument \"country_id\" is missing and does not have an android:defaultValue")
                }
            )
        }
    }
}
