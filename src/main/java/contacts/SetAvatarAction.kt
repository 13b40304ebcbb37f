package contacts

import app.payments.ProfileUiHelper

/**
 * Draws an avatar from the phone string only when the fragment is added, the phone is not null and the
 * confirm binding exists.
 */
class SetAvatarAction(
    val fragment: LahzaPaymentFragment,
    val phone: String?
) : () -> Unit {
    override fun invoke() {
        with(fragment) {
            if (isAdded) {
                phone?.let {
                    confirmBinding?.imgContact?.let {
                        it.setImageBitmap(
                            ProfileUiHelper.createAvatarBitmap(requireContext(), phone)
                        )
                    }
                }
            }
        }
    }
}
