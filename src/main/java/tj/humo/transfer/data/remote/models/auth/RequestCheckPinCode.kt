package tj.humo.transfer.data.remote.models.auth

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Holds only the pin to verify; no device type, unlike RequestAuth.
 */
data class RequestCheckPinCode(
    @JsonName("pin_code")
    val pinCode: String
)
