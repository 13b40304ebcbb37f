package app.payments

import android.content.Context
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import tj.humo.transfer.R
import java.util.concurrent.Executors

/**
 * Shows the fingerprint prompt through androidx.biometric's BiometricPrompt, which checks the prompt
 * texts (an empty title or negative button text throws) and keeps one fragment under a fixed tag.
 */
object BiometricPromptHelper {
    private val promptExecutor = Executors.newSingleThreadExecutor()

    @JvmStatic
    fun authenticate(mContext: Context, fragmentActivity: FragmentActivity) {
        val title = mContext.resources.getString(R.string.settings_entry_by_fingerprint)
        val subTitle = mContext.resources.getString(R.string.auth_finger_on_the_sensor)
        val negativeButtonText = mContext.resources.getString(R.string.auth_enter_code)
        val promptInfo = BiometricPrompt.PromptInfo.Builder().setTitle(title).setSubtitle(subTitle)
            .setNegativeButtonText(negativeButtonText).build()

        val authCallback = BiometricAuthCallback(fragmentActivity)

        // BiometricPrompt stores the executor and callback, then shows the prompt; a null manager
        // or already saved state only logs there.
        BiometricPrompt(fragmentActivity, promptExecutor, authCallback).authenticate(promptInfo)
    }
}
