package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Every field has a default, so absent keys yield empty strings and zero id.
 */
data class ResponseTransferLahza(
    @JsonName("payment_url")
    val paymentUrl: String = "",
    @JsonName("trans_id")
    val transId: Long = 0,
    @JsonName("reason")
    val reason: String = ""
)
