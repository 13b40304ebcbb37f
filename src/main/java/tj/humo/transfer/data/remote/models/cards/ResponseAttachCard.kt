package tj.humo.transfer.data.remote.models.cards

import com.google.gson.annotations.SerializedName as b_2

/**
 * An empty hash stands in when the response omits "card_hash".
 */
data class ResponseAttachCard(
    @b_2("card_hash") val cardHash: String = ""
)
