package tj.humo.transfer.data.remote.models.cards

import com.google.gson.annotations.SerializedName as b_2

/**
 * PIN change body; it carries only the card hash.
 */
data class RequestChangePinCard(
    @b_2("card_hash")
    val cardHash: String
)
