/*
 * A bottom sheet whose two buttons open installed messaging apps by package name. The view binding
 * exists only between onCreateView and onDestroyView, and setupViews relies on it being set within
 * that window.
 */
package app.clicks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.BaseSheet
import databinding.SocialNetworkBinding
import tj.humo.transfer.R

class SocialNetworkSheet : BaseSheet() {
    private var binding: SocialNetworkBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val localInflater = layoutInflater
        // Inflates with the fragment's own layoutInflater, and the inflater parameter is not used.
        val view = localInflater.inflate(R.layout.social_network, container, false)

        binding = SocialNetworkBinding.bind(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the fragment from holding on to the destroyed view hierarchy.
        binding = null
    }

    override fun setupViews(v: View) {
        binding!!.telegramButton.setOnClickListener {
            // getLaunchIntentForPackage returns null when the app is not installed, so the tap
            // then does nothing.
            requireContext().packageManager.getLaunchIntentForPackage("org.telegram.messenger")
                ?.let { startActivity(it) }
        }
        binding!!.whatsAppButton.setOnClickListener {
            requireContext().packageManager.getLaunchIntentForPackage("com.whatsapp")
                ?.let { startActivity(it) }
        }
    }
}
