/*
 * Request body carrying a single device id under the device_id key.
 */
package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName

data class RequestSendFcmToken (
    @SerializedName("device_id")
    val deviceId: String = ""
)
