/*
 * Gson-read reply carrying a reason, left empty when the key is absent.
 */
package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName

data class ResponseLahzaCancel(
    @SerializedName("reason")
    val reason: String = ""
)
