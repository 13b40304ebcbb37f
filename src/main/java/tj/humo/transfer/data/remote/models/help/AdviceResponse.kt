/*
 * Gson-mapped record of id, name, desc and icon; every field has a default, so absent JSON keys
 * leave zero or empty text.
 */
package tj.humo.transfer.data.remote.models.help

import com.google.gson.annotations.SerializedName

data class AdviceResponse(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("desc") val desc: String = "",
    @SerializedName("icon") val icon: String = ""
)
