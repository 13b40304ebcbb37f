package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName as b_2

/**
 * Every field has a default, so a key missing from the response yields 0, an empty string or false
 * rather than null; a zero id or amount is indistinguishable from an absent one.
 */
data class ItemPaymentModels(

    @b_2("amount")
    val amount: Double = 0.0,

    @b_2("model_name")
    val modelName: String = "",

    @b_2("operation_type")
    val operationType: String = "",

    @b_2("service_name")
    val serviceName: String = "",

    @b_2("service_id")
    val serviceId: Long = 0L,

    @b_2("id")
    val id: Long = 0L,

    @b_2("account")
    val account: String = "",

    @b_2("has_pre_check")
    val hasPreCheck: Boolean = false,

    @b_2("image_name")
    val imageName: String = "",

    @b_2("amount_label")
    val amountLabel: String = "",

    @b_2("currency_label")
    val currencyLabel: String = "",

    @b_2("from_card_id")
    val fromCardId: Long = 0L,

    @b_2("sender")
    val sender: String = "",

    @b_2("receiver")
    val receiver: String = "",

    @b_2("from_card_type")
    val fromCardType: String = "",

    )
