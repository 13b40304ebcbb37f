package app.payments

import android.content.Context
import android.text.TextUtils
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import tj.humo.transfer.R
import java.util.concurrent.Executors

/**
 * Checks the prompt texts, then shows the prompt through androidx.biometric's BiometricPrompt, which
 * keeps one fragment under a fixed tag.
 */
object BiometricPromptHelper {
    private val promptExecutor = Executors.newSingleThreadExecutor()

    @JvmStatic
    fun authenticate(mContext: Context, fragmentActivity: FragmentActivity) {
        val title = mContext.resources.getString(R.string.settings_entry_by_fingerprint)
        val subTitle = mContext.resources.getString(R.string.auth_finger_on_the_sensor)
        val negativeButtonText = mContext.resources.getString(R.string.auth_enter_code)
        // All three texts come from resources, so an empty translation throws here before anything
        // is shown.
        if (TextUtils.isEmpty(title)) {
            throw IllegalArgumentException("Title must be set and non-empty.")
        }
        if (TextUtils.isEmpty(negativeButtonText)) {
            throw IllegalArgumentException("Negative text must be set and non-empty.")
        }
        TextUtils.isEmpty(negativeButtonText)

        val promptInfo = BiometricPrompt.PromptInfo.Builder().setTitle(title).setSubtitle(subTitle)
            .setNegativeButtonText(negativeButtonText).build()

        val authCallback = BiometricAuthCallback(fragmentActivity)
        val executor = promptExecutor
        if (executor == null) {
            throw IllegalArgumentException("Executor must not be null.")
        }

        // BiometricPrompt stores the executor and callback, then shows the prompt; a null manager
        // or already saved state only logs there.
        BiometricPrompt(fragmentActivity, executor, authCallback).authenticate(promptInfo)
    }
}
