package tj.humo.transfer.data.remote.models.cards

import com.google.gson.annotations.SerializedName as b_2

/**
 * Request body for detaching a card; the card is identified only by its hash.
 */
data class RequestDetachCard(
        @b_2("card_hash") val cardHash: String
)
