/*
 * The More tab binds five menu rows. Payments and help go to click dispatchers with their codes,
 * settings and other navigate through the navigation graph's actions, and notifications starts
 * NotificationsActivity. The binding is set in onCreateView and cleared in onDestroyView.
 */
package tj.humo.transfer.ui.more

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.clicks.DispatchClickListener
import databinding.FragmentMoreBinding
import tj.humo.transfer.R
import tj.humo.transfer.ui.home.notification.NotificationsActivity
import ui.click.ClickDispatcher

/** The More tab: payments, help, settings, other, notifications. */
class MoreFragment : Fragment() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    @JvmField
    var binding: FragmentMoreBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMoreBinding.inflate(inflater, container, false)
        binding!!.itemPayments.setOnClickListener(ClickDispatcher(19, this))
        binding!!.itemHelp.setOnClickListener(DispatchClickListener(12, this))
        // Both navigation actions start from the more destination, so navigate throws if this
        // fragment is not the current destination.
        binding!!.itemSettings.setOnClickListener {
            NavHostFragment.findNavController(this).navigate(R.id.action_navigation_more_to_navigation_settings)
        }
        binding!!.itemOther.setOnClickListener {
            NavHostFragment.findNavController(this).navigate(R.id.action_navigation_more_to_navigation_other)
        }
        binding!!.itemNotifications.setOnClickListener {
            startActivity(Intent(requireContext(), NotificationsActivity::class.java))
        }
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
