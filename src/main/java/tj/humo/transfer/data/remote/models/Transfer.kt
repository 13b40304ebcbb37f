package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Every field has a default, so isActive is false unless the server sends true.
 */
data class Transfer(
    @JsonName("id")
    val id: Int = 0,
    @JsonName("title")
    val title: String = "",
    @JsonName("transfer_type")
    val transferType: String = "",
    @JsonName("promo_text")
    val promoText: String = "",
    @JsonName("is_active")
    val isActive: Boolean = false,
    @JsonName("image_name")
    val imageName: String = ""
)
