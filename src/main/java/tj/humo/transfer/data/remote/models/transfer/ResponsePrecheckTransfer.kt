/*
 * Holds a precheck reply from JSON: the client's name, whether they are identified, and whether a
 * card fee needs confirming, with its description.
 */
package tj.humo.transfer.data.remote.models.transfer

import com.google.gson.annotations.SerializedName

data class ResponsePrecheckTransfer(
    @SerializedName("client_name")
    val clientName: String = "",
    @SerializedName("is_identified")
    val isIdentified: Boolean = false,
    @SerializedName("card_fee_confirm")
    val cardFeeConfirm: Boolean = false,
    @SerializedName("card_fee_desc")
    val cardFeeDesc: String = "",
)
