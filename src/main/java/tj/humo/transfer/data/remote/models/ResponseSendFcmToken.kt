package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Defaults to false, so a reply without notification_enabled reads as notifications off.
 */
data class ResponseSendFcmToken (
    @JsonName("notification_enabled")
    var notificationEnabled: Boolean = false
)
