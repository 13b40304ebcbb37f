/*
 * Request body setting the label of the card with the given card_id.
 */
package tj.humo.transfer.data.remote.models.cards

import com.google.gson.annotations.SerializedName

data class RequestChangeCardLabel(
    @SerializedName("label")
    val label: String = "",
    @SerializedName("card_id")
    val cardId: Long = 0L
)
