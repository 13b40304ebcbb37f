/*
 * Request body that carries only the PIN code, under the pin_code key.
 */
package tj.humo.transfer.data.remote.models.auth

import com.google.gson.annotations.SerializedName

data class RequestCheckPinCode(
    @SerializedName("pin_code")
    val pinCode: String
)
