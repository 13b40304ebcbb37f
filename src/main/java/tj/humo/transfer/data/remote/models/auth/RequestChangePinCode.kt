/*
 * Request body for changing the PIN, sent with the current and new codes under snake_case keys;
 * both default to empty.
 */
package tj.humo.transfer.data.remote.models.auth

import com.google.gson.annotations.SerializedName

data class RequestChangePinCode(
    @SerializedName("current_pin_code")
    val currentPinCode: String = "",
    @SerializedName("new_pin_code")
    val newPinCode: String = ""
)
