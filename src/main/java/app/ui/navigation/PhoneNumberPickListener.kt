/*
 * Reacts to a contact picked in the contacts sheet by opening a payment dialog fragment with the
 * contact's id, name, chosen phone number and country code. OnConfirmListener, given to that
 * fragment as its result callback, dismisses the sheet once it reports true.
 */
package app.ui.navigation

import android.os.Bundle
import callback.ResultCallback
import contacts.ContactsAdapter.OnContactClickListener
import contacts.ContactsBottomSheet
import contacts.LahzaPaymentFragment
import tj.humo.transfer.data.local.entity.Contact

class PhoneNumberPickListener(
    private val host: ContactsBottomSheet,
    private val dialog: ContactsBottomSheet
) : OnContactClickListener {

    override fun onContactClick(contact: Contact, phoneNumber: String, countryCode: String) {
        // The transaction comes from host's parent fragment manager, while only dialog is
        // dismissed on confirmation; TransferTypeCallback passes the same sheet for both.
        val fragmentTransaction = host.parentFragmentManager.beginTransaction()
        val lahzaPaymentFragment = LahzaPaymentFragment().apply {
            val bundle = Bundle().also {
                // The id is converted to Long, so it has to be read back with getLong under
                // "contact_id".
                it.putLong("contact_id", contact.id.toLong())
                it.putString("contact_name", contact.contactFullName)
                it.putString("contact_phone", phoneNumber)
                it.putString("country_code", countryCode)
            }
            arguments = bundle
            resultCallback = OnConfirmListener(this@PhoneNumberPickListener.dialog)
        }
        lahzaPaymentFragment.show(fragmentTransaction, "TransferPhoneNumberListDialogFragment")
    }

    class OnConfirmListener(private val dialog: ContactsBottomSheet) : ResultCallback<Boolean> {
        override fun onResult(result: Boolean) {
            // A false result leaves the sheet open.
            if (result as Boolean) {
                dialog.dismiss()
            }
        }
    }
}
