/*
 * Builds the settings screen from two SharedPreferences files: the push switch reads
 * fcm_enabled_by_user from count_push_key, and the fingerprint switch reads dh_fingerprint_use
 * from dh_fingerprint_key. The fingerprint switch writes its value straight away. The push switch
 * only opens a confirmation whose OK button hands the fragment and the wanted state to
 * SettingsDialogListener. setPushEnabled is the public step that sends the request and stores the
 * state the server returns. The binding is nulled in onDestroyView, which is why setPushEnabled
 * reaches it through a safe call.
 */
package tj.humo.transfer.ui.more.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import api.ApiService
import api.ClientFactory
import api.DialogActionListener
import api.ErrorToastCallback
import api.SettingsDialogListener
import databinding.FragmentSettingsBinding
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import retrofit2.create
import tj.humo.transfer.R

/** Settings: language, push notifications, fingerprint, logout. */
class SettingsFragment : Fragment() {

    var binding: FragmentSettingsBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSettingsBinding.inflate(inflater, container, false)
        val pushPrefs = requireContext().getSharedPreferences("count_push_key", Context.MODE_PRIVATE)
        val fingerprintPrefs = requireContext().getSharedPreferences("dh_fingerprint_key", Context.MODE_PRIVATE)
        binding!!.toolbar.setNavigationOnClickListener { NavHostFragment.findNavController(this).navigateUp() }
        binding!!.itemLanguage.setOnClickListener {
            NavHostFragment.findNavController(this).navigate(R.id.action_navigation_settings_to_navigation_select_language)
        }

        // When nothing has been stored yet, push defaults to on and fingerprint to off.
        binding!!.switchNotifications.isChecked = pushPrefs.getBoolean("fcm_enabled_by_user", true)
        binding!!.switchNotifications.setOnCheckedChangeListener(pushListener)

        binding!!.switchFingerprint.isChecked = fingerprintPrefs.getBoolean("dh_fingerprint_use", false)
        binding!!.switchFingerprint.setOnCheckedChangeListener { _, checked ->
            fingerprintPrefs.edit().putBoolean("dh_fingerprint_use", checked).putBoolean("dh_fingerprint_ask", true).apply()
        }

        binding!!.itemChangePin.setOnClickListener { startActivity(android.content.Intent(requireContext(), ChangePinActivity::class.java)) }
        // Logout happens only after confirmation: the positive button goes to DialogActionListener
        // with code 2, and cancel just closes the dialog.
        binding!!.itemLogout.setOnClickListener {
            AlertDialog.Builder(requireActivity())
                .setMessage(R.string.settings_logout_confirm)
                .setPositiveButton(R.string.settings_logout, DialogActionListener(2, this))
                .setNegativeButton(R.string.title_cancel, null)
                .show()
        }
        return binding!!.root
    }

    /** A change of the push switch is confirmed first; the switch moves back until the server agrees. */
    private val pushListener = CompoundButton.OnCheckedChangeListener { button, checked ->
        setSwitchSilently(button, !checked)
        // The dialog carries the wanted value rather than the switch's current one. Cancel leaves
        // the switch in its old state, because it has already been put back.
        AlertDialog.Builder(requireActivity())
            .setMessage(R.string.settings_notifications)
            .setPositiveButton(R.string.title_ok, SettingsDialogListener(this, checked))
            .setNegativeButton(R.string.title_cancel, null)
            .show()
    }

    /**
     * Detaches pushListener before setting isChecked and reattaches it afterwards; otherwise
     * setting the state from code would open the confirm dialog again.
     */
    private fun setSwitchSilently(button: CompoundButton, checked: Boolean) {
        button.setOnCheckedChangeListener(null)
        button.isChecked = checked
        button.setOnCheckedChangeListener(pushListener)
    }

    /** Asks the server to switch push notifications (switchNotifications) and shows the new state. */
    fun setPushEnabled(enabled: Boolean) {
        ClientFactory(requireActivity()).createClient().create<ApiService>().switchNotifications()
            .enqueue(object : ErrorToastCallback<ResponseBody>(requireActivity(), false) {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    if (isAdded) super.onFailure(call, t)
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (!isAdded) return
                    if (!response.isSuccessful) return super.onResponse(call, response)
                    // A body that is missing, empty or not JSON gives null here instead of an
                    // exception, and the state then falls back to the requested value.
                    val json = runCatching { JSONObject(response.body()?.string().orEmpty()) }.getOrNull()
                    // For example, asking for true and getting {"notification_enabled":false}
                    // stores false; if the answer has no such key, true is stored.
                    val state = json?.optBoolean("notification_enabled", enabled) ?: enabled
                    requireContext().getSharedPreferences("count_push_key", Context.MODE_PRIVATE).edit()
                        .putBoolean("fcm_enabled_by_user", state).apply()
                    // The prefs are written in every case, but the switch is moved only while the
                    // view still exists.
                    binding?.let { setSwitchSilently(it.switchNotifications, state) }
                    // optString returns an empty string for a missing key, so a toast appears only
                    // when the server sent a reason.
                    json?.optString("reason")?.takeIf { it.isNotEmpty() }?.let {
                        Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
