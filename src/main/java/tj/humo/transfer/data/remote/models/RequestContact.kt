/*
 * Serializes one contact with its full name and a nested list of phone entries under the
 * phone_list key.
 */
package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName

data class RequestContact (
    @SerializedName("contact_id")
    val contactId: Int = 0,
    @SerializedName("contact_full_name")
    val contactFullName: String = "",
    @SerializedName("phone_list")
    val phoneList: MutableList<RequestPhoneNumber> = mutableListOf()
)
