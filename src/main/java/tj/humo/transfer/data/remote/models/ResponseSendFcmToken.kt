/*
 * Gson reads the notification_enabled key into a flag that stays false when the key is missing.
 */
package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName

data class ResponseSendFcmToken (
    @SerializedName("notification_enabled")
    var notificationEnabled: Boolean = false
)
