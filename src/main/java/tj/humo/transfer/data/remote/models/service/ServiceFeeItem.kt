/*
 * Holds one fee entry of a service as decoded by Gson from JSON, with each property bound to a
 * snake_case key through @SerializedName.
 */
package tj.humo.transfer.data.remote.models.service

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so Kotlin emits a no-arg constructor and Gson keeps these zero,
 * empty or false values for absent keys.
 */
data class ServiceFeeItem(
    @SerializedName("buy")
    val buy: Double = 0.0,
    @SerializedName("card_type")
    val cardType: String = "",
    @SerializedName("cur_iso")
    val curIso: String = "",
    @SerializedName("fixed_amount")
    val fixedAmount: Double = 0.0,
    @SerializedName("fixed_fee")
    val fixedFee: Double = 0.0,
    @SerializedName("max_sum")
    val maxSum: Double = 0.0,
    @SerializedName("min_sum")
    val minSum: Double = 0.0,
    @SerializedName("percentage")
    val percentage: Double = 0.0,
    @SerializedName("sell")
    val sell: Double = 0.0,
    @SerializedName("take_both")
    val takeBoth: Boolean = false,
    @SerializedName("amount_label")
    val amountLabel: String = "",
    @SerializedName("from_cur_iso")
    val fromCurIso: String = "",
    @SerializedName("to_cur_iso")
    val toCurIso: String = ""
)
