/*
 * Gson request body holding a single card hash, sent as JSON key card_hash.
 */
package tj.humo.transfer.data.remote.models.cards

import com.google.gson.annotations.SerializedName

data class RequestDetachCard(
        @SerializedName("card_hash") val cardHash: String
)
