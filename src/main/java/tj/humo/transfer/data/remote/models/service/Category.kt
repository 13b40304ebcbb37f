/*
 * Gson model whose Kotlin names differ from its JSON keys: cat_id fills collectionId, cat_name
 * fills catName, and image_name fills catImgUrl.
 */
package tj.humo.transfer.data.remote.models.service

import com.google.gson.annotations.SerializedName

data class Category(
    @SerializedName(value = "cat_id")
    val collectionId: Int = 0,
    @SerializedName(value = "cat_name")
    val catName: String = "",
    @SerializedName(value = "image_name")
    val catImgUrl: String = ""
)
