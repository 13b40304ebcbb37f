/*
 * Holds the reply to a transfer request: a payment URL, a transaction id and a reason text, each
 * empty or zero when the reply lacks that key.
 */
package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName

data class ResponseTransferLahza(
    @SerializedName("payment_url")
    val paymentUrl: String = "",
    @SerializedName("trans_id")
    val transId: Long = 0,
    @SerializedName("reason")
    val reason: String = ""
)
