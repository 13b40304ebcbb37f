/*
 * Holds one payment entry that Gson reads from JSON, with each property bound to the snake_case
 * key named in its annotation. As a data class it gets value-based equals, hashCode and copy.
 */
package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. A key missing
 * from the response then leaves 0, an empty string or false instead of null.
 */
data class ItemPaymentModels(

    @SerializedName("amount")
    val amount: Double = 0.0,

    @SerializedName("model_name")
    val modelName: String = "",

    @SerializedName("operation_type")
    val operationType: String = "",

    @SerializedName("service_name")
    val serviceName: String = "",

    @SerializedName("service_id")
    val serviceId: Long = 0L,

    @SerializedName("id")
    val id: Long = 0L,

    @SerializedName("account")
    val account: String = "",

    @SerializedName("has_pre_check")
    val hasPreCheck: Boolean = false,

    @SerializedName("image_name")
    val imageName: String = "",

    @SerializedName("amount_label")
    val amountLabel: String = "",

    @SerializedName("currency_label")
    val currencyLabel: String = "",

    @SerializedName("from_card_id")
    val fromCardId: Long = 0L,

    @SerializedName("sender")
    val sender: String = "",

    @SerializedName("receiver")
    val receiver: String = "",

    @SerializedName("from_card_type")
    val fromCardType: String = "",

    )
