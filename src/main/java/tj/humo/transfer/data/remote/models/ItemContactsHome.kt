/*
 * Gson model holding an id, an image name and a title for a contacts item.
 */
package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName

data class ItemContactsHome (
    @SerializedName("id")val id: Long = 0,
    @SerializedName("image_name")val imageName: String = "",
    @SerializedName("title")val title: String = "",
)
