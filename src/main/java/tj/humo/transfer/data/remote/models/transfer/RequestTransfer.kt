/*
 * Describes the JSON body of a transfer request, with each property mapped to a snake_case key
 * through Gson's SerializedName.
 */
package tj.humo.transfer.data.remote.models.transfer

import com.google.gson.annotations.SerializedName

/**
 * Only fromUnknown has no default, so every caller must pass it; the four var fields can be
 * reassigned after construction.
 */
data class RequestTransfer (
    @SerializedName("card_hash") val cardHash: String = "",
    @SerializedName("account") val account: String = "",
    @SerializedName("amount") val amount: Double = 0.0,
    @SerializedName("transfer_type") val transferType: String = "",
    @SerializedName("service_id") val serviceId: Long = 0,
    @SerializedName("date_for_check") var dateForCheck: String = "",
    @SerializedName("from_unknown") var fromUnknown: Boolean,
    @SerializedName("payment_method") var paymentMethod: String = "",
    @SerializedName("sender") var sender: String = "",
    @SerializedName("receiver") val receiver: String = ""
)
