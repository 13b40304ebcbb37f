/*
 * Request body for authentication that carries the PIN code and the device type, both required at
 * construction.
 */
package tj.humo.transfer.data.remote.models.auth

import com.google.gson.annotations.SerializedName

data class RequestAuth(
    @SerializedName("pin_code")
    val pinCode: String,
    @SerializedName("device_type")
    val deviceType: String
)
