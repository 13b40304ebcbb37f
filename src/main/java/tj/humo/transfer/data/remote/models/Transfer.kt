/*
 * Describes one transfer option as Gson reads it: a numeric id, a title, a type string, promo
 * text, an active flag and an image name. Missing keys leave empty, zero or false defaults.
 */
package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName

data class Transfer(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("title")
    val title: String = "",
    @SerializedName("transfer_type")
    val transferType: String = "",
    @SerializedName("promo_text")
    val promoText: String = "",
    @SerializedName("is_active")
    val isActive: Boolean = false,
    @SerializedName("image_name")
    val imageName: String = ""
)
