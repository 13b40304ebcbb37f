package app.payments

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.biometric.d
import androidx.biometric.f_2
import androidx.biometric.s_2
import androidx.biometric.w_2
import androidx.biometric.y
import androidx.fragment.app.a_2
import androidx.fragment.app.t_2
import androidx.lifecycle.s0_2
import tj.humo.transfer.R
import java.util.concurrent.Executors

/**
 * Checks the prompt texts, stores the executor and callback, then shows the prompt through one
 * fragment kept under a fixed tag.
 */
object BiometricPromptHelper {
    @JvmStatic
    fun authenticate(mContext: Context, fragmentActivity: t_2) {
        val title = mContext.resources.getString(R.string.settings_entry_by_fingerprint)
        val subTitle = mContext.resources.getString(R.string.auth_finger_on_the_sensor)
        val negativeButtonText = mContext.resources.getString(R.string.auth_enter_code)
        // All three texts come from resources, so an empty translation throws here before anything
        // is shown.
        if (TextUtils.isEmpty(title)) {
            throw IllegalArgumentException("Title must be set and non-empty.")
        }
        if (!d.b(0)) {
            throw IllegalArgumentException("Authenticator combination is unsupported on API "
                    + Build.VERSION.SDK_INT + ": " + 0.toString())
        }
        if (TextUtils.isEmpty(negativeButtonText)) {
            throw IllegalArgumentException("Negative text must be set and non-empty.")
        }
        TextUtils.isEmpty(negativeButtonText)

        val promptInfo = w_2(title, subTitle, negativeButtonText)

        val authCallback = BiometricAuthCallback(fragmentActivity)
        val executor = Executors.newSingleThreadExecutor()
        if (executor == null) {
            throw IllegalArgumentException("Executor must not be null.")
        }

        // The executor and callback are stored before any fragment work, so they are in place
        // before the prompt can start.
        val fragmentManager = fragmentActivity.C()
        val viewModel = s0_2(fragmentActivity).a(y::class.java)
        if (viewModel != null) {
            viewModel.d_3 = executor
            viewModel.e = authCallback
        }
        // A null manager or already saved state only logs; the caller gets no signal that nothing
        // was shown.
        if (fragmentManager == null) {
            Log.e("BiometricPromptCompat", "Unable to start authentication. Client fragment manager was null.")
        } else if (fragmentManager.O()) {
            Log.e("BiometricPromptCompat", "Unable to start authentication. Called after onSaveInstanceState().")
        } else {
            // The fragment is found by its fixed tag and reused, so repeated calls do not stack
            // prompt fragments.
            var biometricFragment = fragmentManager
                    .D("androidx.biometric.BiometricFragment") as f_2?
            if (biometricFragment == null) {
                biometricFragment = f_2()
                val fragmentTransaction = a_2(fragmentManager)
                fragmentTransaction.g(0, biometricFragment, "androidx.biometric.BiometricFragment", 1)

                // The fragment was just created, so run the transaction immediately.
                fragmentTransaction.e(true)
                fragmentManager.x(true)
                fragmentManager.E()
            }

            val activity = biometricFragment.j()
            // If the fragment has no activity, the prompt is skipped with only a log entry.
            if (activity == null) {
                Log.e(
                        "BiometricFragment", "Not launching prompt. Client activity was null.")
            } else {
                // Set the prompt info for the fragment.
                biometricFragment.n0.f = promptInfo
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                }
                biometricFragment.n0.g = null

                if (biometricFragment.e0()) {
                    biometricFragment.n0.k = biometricFragment.r(
                            R.string.confirm_device_credential_password)
                } else {
                    biometricFragment.n0.k = null
                }
                if (biometricFragment.e0() && s_2(s_2.c_2(activity))
                                .a() != 0) {
                    biometricFragment.n0.n = true
                    biometricFragment.g0()
                } else if (biometricFragment.n0.p) {
                    // Delay showing the prompt.
                    biometricFragment.m0.postDelayed(
                            f_2.g_2(biometricFragment),
                            600L
                    )
                } else {
                    biometricFragment.l0()
                }
            }
        }
    }
}
