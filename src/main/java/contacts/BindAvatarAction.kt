package contacts

import android.widget.ImageView
import app.payments.AvatarGenerator
import databinding.ConfirmLahzaBinding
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
         (binding.imgContact as ImageView)
            .setImageBitmap(
                AvatarGenerator.createAvatar(
                    adapter.context,
                    contact.contactFullName
                )
            )
    }
}
