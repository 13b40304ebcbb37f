/*
 * Request body asking for a transfer's status, sending tranId under the key trans_id.
 */
package tj.humo.transfer.data.remote.models.transfer

import com.google.gson.annotations.SerializedName

data class RequestCheckStatusTransfer(
    @SerializedName("trans_id")
    val tranId: Long)
