/*
 * When invoked, replaces the bottom sheet's imgUser image with an avatar bitmap drawn from the
 * contact's full name, using the adapter's context.
 */
package contacts

import app.payments.ProfileUiHelper
import databinding.BottomSheetListNumberPhoneUserBinding
import tj.humo.transfer.data.local.entity.Contact

class BindAvatarAction(
    val binding: BottomSheetListNumberPhoneUserBinding,
    val adapter: ContactsAdapter,
    val contact: Contact
) : () -> Unit {
    override fun invoke() {
        binding.imgUser
            .setImageBitmap(
                ProfileUiHelper.createAvatarBitmap(
                    adapter.context,
                    contact.contactFullName
                )
            )
    }
}
