/*
 * Holds one currency's rate entry as Gson reads it from JSON, with each property bound to a
 * snake_case key through @SerializedName.
 */
package tj.humo.transfer.data.remote.models.transfer

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so Kotlin provides a no-argument constructor and a key absent from
 * the JSON, such as max_sum, stays 0.0.
 */
data class ResponseCurrencyRate(
    @SerializedName("cur_iso")
    val curIso: String = "",
    @SerializedName("fixed_fee_amount")
    val fixedFeeAmount: Double = 0.0,
    @SerializedName("buy")
    val buy: Double = 0.0,
    @SerializedName("sell")
    val sell: Double = 0.0,
    @SerializedName("fee_percentage")
    val feePercentage: Double = 0.0,
    @SerializedName("code_iso")
    val codeIso: Long = 0L,
    @SerializedName("fixed_amount")
    val fixedAmount: Double = 0.0,
    @SerializedName("max_sum")
    val maxSum: Double = 0.0,
    @SerializedName("min_sum")
    val minSum: Double = 0.0,
    @SerializedName("unit")
    val unit: Long = 0L,
)
