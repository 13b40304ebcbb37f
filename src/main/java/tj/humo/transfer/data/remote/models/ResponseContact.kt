package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName as b_2

/**
 * phoneList has no default, so every construction must pass a list.
 */
data class ResponseContact(
    @b_2("contact_id")
    val contactId: Int = 0,
    @b_2("phone_list")
    val phoneList: List<PhoneNumber>
)
