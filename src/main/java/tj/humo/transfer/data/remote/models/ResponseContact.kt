/*
 * Gson-read contact holding an integer id and its PhoneNumber list, which has no default.
 */
package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName

data class ResponseContact(
    @SerializedName("contact_id")
    val contactId: Int = 0,
    @SerializedName("phone_list")
    val phoneList: List<PhoneNumber>
)
