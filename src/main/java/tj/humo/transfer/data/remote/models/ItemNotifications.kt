/*
 * Gson model of a notification's id, type, title, content, image name and creation date.
 * notifyIsNotRead is its only var, so it can change after parsing.
 */
package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName

data class ItemNotifications(
    @SerializedName("id")val id: Long = 0,
    @SerializedName("notif_type")val notifType: String = "",
    @SerializedName("notif_title")val notifTitle: String = "",
    @SerializedName("notif_content")val notifContent: String = "",
    @SerializedName("image_name")val imageName: String = "",
    @SerializedName("create_date")val createDate: String = "",
    var notifyIsNotRead: Boolean = false)
