/*
 * Describes one transfer type from JSON by id, name and description, each defaulting to zero or
 * empty.
 */
package tj.humo.transfer.data.remote.models.transfer

import com.google.gson.annotations.SerializedName

data class TransferTypeResponse(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("desc")
    val desc: String = "",
)
