package tj.humo.transfer.data.remote.models.auth

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Defaults are empty strings, so an unset pin is sent as an empty value.
 */
data class RequestChangePinCode(
    @JsonName("current_pin_code")
    val currentPinCode: String = "",
    @JsonName("new_pin_code")
    val newPinCode: String = ""
)
