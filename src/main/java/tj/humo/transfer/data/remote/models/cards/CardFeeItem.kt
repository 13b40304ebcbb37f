package tj.humo.transfer.data.remote.models.cards

import com.google.gson.annotations.SerializedName as b

/**
 * Every field has a default, so a missing key leaves zero, false or an empty string rather than
 * failing the parse.
 */
data class CardFeeItem(
    @b("min_sum") val minSum:Double = 0.0,
    @b("amount_label") val amountLabel:String = "",
    @b("receiver_card_reg_exp") val receiverCardRegExp:String = "",
    @b("cur_iso") val curIso:String = "",
    @b("max_sum") val maxSum:Double = 0.0,
    @b("buy") val buy:Double = 0.0,
    @b("fixed_amount") val fixedAmount:Double = 0.0,
    @b("percentage") val percentage:Double = 0.0,
    @b("sell") val sell:Double = 0.0,
    @b("take_both") val takeBoth:Boolean = false,
    @b("fixed_fee") val fixedFee:Double = 0.0,
    @b("card_type") val cardType:String = "",
    @b("from_cur_iso") val fromCurIso:String = "",
    @b("to_cur_iso") val toCurIso:String = "",

    )
