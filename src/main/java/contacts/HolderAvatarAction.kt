package contacts

import android.widget.ImageView
import app.payments.ProfileUiHelper as AvatarGenerator
import tj.humo.transfer.data.local.entity.Contact

/**
 * Fallback for loadContactPhoto: draws a name-based avatar into the holder that asked for the
 * photo.
 */
class HolderAvatarAction(
    val contact: Contact,
    val holder: ContactsAdapter.ContactViewHolder,
    val adapter: ContactsAdapter
) : () -> Unit {
    override fun invoke() {
        (holder.binding.imgContact as ImageView)
            .setImageBitmap(
                AvatarGenerator.createAvatarBitmap(
                    adapter.context,
                    contact.contactFullName
                )
            )
    }
}
