/*
 * Request body holding only the card_hash of the card it targets.
 */
package tj.humo.transfer.data.remote.models.cards

import com.google.gson.annotations.SerializedName

data class RequestChangePinCard(
    @SerializedName("card_hash")
    val cardHash: String
)
