/*
 * Payment request body that Gson serializes to JSON, renaming each property to its annotated
 * snake_case key.
 */
package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName

/**
 * With every parameter defaulted, a caller may set only some fields; the rest are sent as zero or
 * empty strings.
 */
data class RequestAddPaymentModel(
    @SerializedName("trans_id")
    val transId: Long = 0L,
    @SerializedName("sender")
    val sender: String = "",
    @SerializedName("receiver")
    val receiver: String = "",
    @SerializedName("amount")
    val amount: Double = 0.0,
    @SerializedName("model_name")
    val modelName: String = "",
    @SerializedName("operation_type")
    val operationType: String = "",
    @SerializedName("service_id")
    val serviceId: Long = 0L,
    @SerializedName("account")
    val account: String = "",
    @SerializedName("from_card_id")
    val fromCardId: Long = 0L,
    @SerializedName("from_card_type")
    val fromCardType: String = ""
)
