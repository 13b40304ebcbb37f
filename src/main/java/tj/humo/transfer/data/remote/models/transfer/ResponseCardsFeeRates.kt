/*
 * Holds two lists of CardFeeItem, read from the default and with_prefix keys of a fee-rates
 * response.
 */
package tj.humo.transfer.data.remote.models.transfer

import com.google.gson.annotations.SerializedName
import tj.humo.transfer.data.remote.models.cards.CardFeeItem

data class ResponseCardsFeeRates (
    @SerializedName("default") val default: List<CardFeeItem>,
    @SerializedName("with_prefix") val withPrefix: List<CardFeeItem>
)
