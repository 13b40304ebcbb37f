/*
 * Holds a transfer reply read from JSON: payment URL, transaction id, phone mask and status; only
 * trans_id has no default.
 */
package tj.humo.transfer.data.remote.models.transfer

import com.google.gson.annotations.SerializedName

data class ResponseTransfer(
    @SerializedName("payment_url")
    val paymentUrl: String = "",
    @SerializedName("trans_id")
    val transId: Long,
    @SerializedName("phone")
    val phoneMask: String = "",
    @SerializedName("status")
    val status: String = "",
)
