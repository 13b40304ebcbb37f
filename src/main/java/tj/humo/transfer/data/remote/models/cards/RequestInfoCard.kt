package tj.humo.transfer.data.remote.models.cards

import com.google.gson.annotations.SerializedName as b_2

/**
 * Request body for card info lookup, keyed by the card's hash alone.
 */
data class RequestInfoCard(
    @b_2("card_hash") val cardHash: String
)
