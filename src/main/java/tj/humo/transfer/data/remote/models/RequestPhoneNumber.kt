/*
 * Phone entry nested in a contact; code goes out as country_code, number as contact_phone.
 */
package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName

data class RequestPhoneNumber (
    @SerializedName("country_code")
    val code: String = "",
    @SerializedName("contact_phone")
    val number: String = ""
)
