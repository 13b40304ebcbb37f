package tj.humo.transfer.data.remote.models.cards

import com.google.gson.annotations.SerializedName as b

/**
 * Card list plus page data; a missing "cards" key gives an empty list.
 */
data class CardsResponse(
    @b("cards") val cards:List<ItemCards> = emptyList(),
    @b("form_url") val formUrl:String = "",
    @b("grey_card_label") val label:String = "",
    @b("has_attach_order") val hasAttachOrder:Boolean = false
)
