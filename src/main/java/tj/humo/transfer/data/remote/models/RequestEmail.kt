/*
 * Email request body; transId has no default, so every caller must pass it.
 */
package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName

data class RequestEmail(
    @SerializedName("user_email")
    val userEmail: String = "",
    @SerializedName("trans_id")
    val transId: Long,
)
