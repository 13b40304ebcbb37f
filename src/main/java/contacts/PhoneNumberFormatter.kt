/*
 * Formats a PhoneNumber's contactPhone with its contryCode; ContactsAdapter joins a contact's
 * numbers through it.
 */
package contacts

import common.ui.formatPhoneNumber
import tj.humo.transfer.data.remote.models.PhoneNumber

object PhoneNumberFormatter : (PhoneNumber) -> String {
    override fun invoke(it: PhoneNumber): String =
        it.contactPhone.formatPhoneNumber(it.contryCode)
}
