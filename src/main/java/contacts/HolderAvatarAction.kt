/*
 * When invoked, draws an avatar bitmap from the contact's full name into a row's imgContact, using
 * the adapter's context; ContactsAdapter passes it to loadContactPhoto.
 */
package contacts

import app.payments.ProfileUiHelper
import tj.humo.transfer.data.local.entity.Contact

class HolderAvatarAction(
    val contact: Contact,
    val holder: ContactsAdapter.ContactViewHolder,
    val adapter: ContactsAdapter
) : () -> Unit {
    override fun invoke() {
        holder.binding.imgContact
            .setImageBitmap(
                ProfileUiHelper.createAvatarBitmap(
                    adapter.context,
                    contact.contactFullName
                )
            )
    }
}
