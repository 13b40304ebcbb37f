/*
 * Request body giving a new status for the card named by card_hash.
 */
package tj.humo.transfer.data.remote.models.cards

import com.google.gson.annotations.SerializedName

data class RequestChangeCardStatus(
    @SerializedName("card_hash")
    val cardHash: String,
    @SerializedName("status")
    val status: String
)
