/*
 * Models one card fee entry read by Gson: sum limits, currency codes, buy and sell values, fixed
 * and percentage amounts.
 */
package tj.humo.transfer.data.remote.models.cards

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so Kotlin emits a no-argument constructor that Gson uses; keys
 * missing from the JSON keep zero, empty or false.
 */
data class CardFeeItem(
    @SerializedName("min_sum") val minSum:Double = 0.0,
    @SerializedName("amount_label") val amountLabel:String = "",
    @SerializedName("receiver_card_reg_exp") val receiverCardRegExp:String = "",
    @SerializedName("cur_iso") val curIso:String = "",
    @SerializedName("max_sum") val maxSum:Double = 0.0,
    @SerializedName("buy") val buy:Double = 0.0,
    @SerializedName("fixed_amount") val fixedAmount:Double = 0.0,
    @SerializedName("percentage") val percentage:Double = 0.0,
    @SerializedName("sell") val sell:Double = 0.0,
    @SerializedName("take_both") val takeBoth:Boolean = false,
    @SerializedName("fixed_fee") val fixedFee:Double = 0.0,
    @SerializedName("card_type") val cardType:String = "",
    @SerializedName("from_cur_iso") val fromCurIso:String = "",
    @SerializedName("to_cur_iso") val toCurIso:String = "",

    )
