package app.ui.navigation

import android.os.Bundle
import callbacks.ResultCallback
import contacts.ContactsAdapter.OnContactClickListener
import contacts.ContactsBottomSheet
import contacts.LahzaPaymentFragment
import tj.humo.transfer.data.local.entity.Contact

class PhoneNumberPickListener(
    private val host: ContactsBottomSheet,
    private val dialog: ContactsBottomSheet
) : OnContactClickListener {

    /**
     * Each click shows a new payment dialog carrying the chosen contact, number and country code.
     */
    override fun onContactClick(contact: Contact, phoneNumber: String, countryCode: String) {
        val fragmentTransaction = host.m().beginTransaction()
        val lahzaPaymentFragment = LahzaPaymentFragment().apply {
            val bundle = Bundle().also {
                it.putLong("contact_id", contact.id)
                it.putString("contact_name", contact.contactFullName)
                it.putString("contact_phone", phoneNumber)
                it.putString("country_code", countryCode)
            }
            arguments = bundle
            // The picker is closed only after the payment reports true.
            resultCallback = OnConfirmListener(dialog)
        }
        lahzaPaymentFragment.show(fragmentTransaction, "TransferPhoneNumberListDialogFragment")
    }

    class OnConfirmListener(private val dialog: ContactsBottomSheet) : ResultCallback {
        override fun onResult(result: Any?) {
            // Only true acts; a null or non-Boolean result fails the cast and throws.
            if (result as Boolean) {
                dialog.b0()
            }
        }
    }
}
