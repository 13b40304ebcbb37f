/*
 * Gson model of fee terms read from snake_case keys; only takeBoth lacks a default, so building
 * one in Kotlin code must supply that flag.
 */
package tj.humo.transfer.data.remote.models.service

import com.google.gson.annotations.SerializedName

data class Fee(
    @SerializedName("fixed_amount")
    val fixedAmount: Double = 0.0,
    @SerializedName("fixed_amount_fee")
    val fixedAmountFee: Double = 0.0,
    @SerializedName("proc_amount_fee")
    val procAmountFee: Double = 0.0,
    @SerializedName("take_both")
    val takeBoth: Boolean
)
