package tj.humo.transfer.ui.more.settings

import androidx.fragment.app.Fragment

/** Settings: language, push notifications, fingerprint, logout. */
class SettingsFragment : Fragment() {

    fun setPushEnabled(enabled: Boolean) {
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
