/*
 * Gson model nested as the info of a pre-check response; balance and date stay unparsed strings,
 * text fields default to empty, and rateInfo stays null when rate_info is absent.
 */
package tj.humo.transfer.data.remote.models.service

import com.google.gson.annotations.SerializedName

data class Info(
    @SerializedName(value = "surname")
    val surname: String = "",
    @SerializedName(value = "address")
    val address: String = "",
    @SerializedName(value = "balance")
    val balance: String = "",
    @SerializedName(value = "date")
    val date: String = "",
    @SerializedName(value = "info")
    val info: String = "",
    @SerializedName(value = "rate_info")
    val rateInfo: RateInfo? = null
)
