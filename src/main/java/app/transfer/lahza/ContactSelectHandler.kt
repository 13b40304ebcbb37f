/*
 * Handles a contact chosen in the contacts sheet. It closes the sheet, places the chosen number
 * into LahzaActivity's phone field, and then moves focus to the amount field.
 */
package app.transfer.lahza

import contacts.ContactsAdapter
import contacts.ContactsBottomSheet
import tj.humo.transfer.data.local.entity.Contact
import tj.humo.transfer.ui.payments.lahza.LahzaActivity

class ContactSelectHandler(
    private val sheet: ContactsBottomSheet,
    private val activity: LahzaActivity
) : ContactsAdapter.OnContactClickListener {
    override fun onContactClick(contact: Contact, phoneNumber: String, countryCode: String) {
        sheet.dismiss()
        activity.etPhoneLayout.editText?.apply {
            text?.clear()
            setText(phoneNumber)
            // Puts the cursor after the inserted number, so further typing appends to it.
            setSelection(length())
        }
        activity.etAmountLayout.editText?.requestFocus()
    }
}
