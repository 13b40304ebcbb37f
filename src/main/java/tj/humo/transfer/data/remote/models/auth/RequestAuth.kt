package tj.humo.transfer.data.remote.models.auth

import com.google.gson.annotations.SerializedName as JsonName

/**
 * No defaults here, so both values must be supplied when building the request.
 */
data class RequestAuth(
    @JsonName("pin_code")
    val pinCode: String,
    @JsonName("device_type")
    val deviceType: String
)
