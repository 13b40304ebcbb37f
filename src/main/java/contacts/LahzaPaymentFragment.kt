package contacts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import api.ApiService
import api.ClientFactory
import callback.ResultCallback
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import common.ui.formatPhoneNumber
import common.ui.loadContactPhoto
import databinding.FragmentLahzaPaymentBinding

/** A picked contact's number: asks the server what can be sent to it (cards, services) and lists the options. */
class LahzaPaymentFragment : BottomSheetDialogFragment() {

    /**
     * Null outside the view's lifetime. Replies that arrive after onDestroyView find it null.
     */
    var confirmBinding: FragmentLahzaPaymentBinding? = null

    /** Told true once the user went on to a payment screen, false when the check failed. */
    @JvmField
    var resultCallback: ResultCallback<Boolean>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentLahzaPaymentBinding.inflate(inflater, container, false)
        confirmBinding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments fall back to 0 and empty strings, so the check still runs, with an
        // empty phone.
        val contactId = arguments?.getLong("contact_id", 0L) ?: 0L
        val name = arguments?.getString("contact_name") ?: ""
        val phone = arguments?.getString("contact_phone") ?: ""
        val countryCode = arguments?.getString("country_code") ?: ""
        confirmBinding?.let { binding ->
            binding.tvContactName.text = name
            binding.tvContactPhone.text = phone.formatPhoneNumber(countryCode)
            loadContactPhoto(binding.imgContact, contactId, SetAvatarAction(this, name))
            // The card badge shows as a shimmering placeholder while the check runs.
            binding.imgHasHumoCard.visibility = View.VISIBLE
            binding.imgHasHumoCard.startShimmer()
        }
        // requireContext is taken now, while the fragment is attached. The callback receives the
        // contact's details for building the options.
        ClientFactory(requireContext(), "").createClient().create(ApiService::class.java)
            .checkPhone(phone)
            .enqueue(PhoneCheckCallback(this, phone, contactId, name, requireContext()))
    }

    /** Clears the options shown for the number, leaving the contact header. */
    fun resetLayout() {
        // Only the views inside container are removed, so the name, number and photo stay.
        confirmBinding?.container?.removeAllViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released so the fragment does not hold the view hierarchy after the view is gone.
        confirmBinding = null
    }
}
