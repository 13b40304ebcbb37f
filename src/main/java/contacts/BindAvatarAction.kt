package contacts

import android.widget.ImageView
import app.payments.ProfileUiHelper as AvatarGenerator
import databinding.BottomSheetListNumberPhoneUserBinding as ConfirmLahzaBinding
import tj.humo.transfer.data.local.entity.Contact

/**
 * Sets a generated avatar from the contact's full name on a given binding's image view.
 */
class BindAvatarAction(
    val binding: ConfirmLahzaBinding,
    val adapter: ContactsAdapter,
    val contact: Contact
) : () -> Unit {
    override fun invoke() {
         (binding.imgUser as ImageView)
            .setImageBitmap(
                AvatarGenerator.createAvatarBitmap(
                    adapter.context,
                    contact.contactFullName
                )
            )
    }
}
