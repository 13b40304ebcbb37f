/*
 * Bundles the card list with a form URL, an attach-order flag and label text read from the
 * grey_card_label key.
 */
package tj.humo.transfer.data.remote.models.cards

import com.google.gson.annotations.SerializedName

data class CardsResponse(
    @SerializedName("cards") val cards:List<ItemCards> = emptyList(),
    @SerializedName("form_url") val formUrl:String = "",
    @SerializedName("grey_card_label") val label:String = "",
    @SerializedName("has_attach_order") val hasAttachOrder:Boolean = false
)
