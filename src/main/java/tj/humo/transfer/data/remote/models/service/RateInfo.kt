/*
 * Gson model pairing rate and rateAmount numbers with sender and receiver currency strings; when
 * keys are absent, numbers default to 0.0 and strings to empty text.
 */
package tj.humo.transfer.data.remote.models.service

import com.google.gson.annotations.SerializedName

data class RateInfo(
    @SerializedName(value = "rate")
    val rate: Double = 0.0,
    @SerializedName(value = "rate_amount")
    val rateAmount: Double = 0.0,
    @SerializedName(value = "currency_sender")
    val currencySender: String = "",
    @SerializedName(value = "currency_receiver")
    val currencyReceiver: String = ""
)
