/*
 * Holds the status string of a transfer-status check, which defaults to empty.
 */
package tj.humo.transfer.data.remote.models.transfer

import com.google.gson.annotations.SerializedName

data class ResponseCheckStatusTransfer (
    @SerializedName("status") val status: String = ""
)
