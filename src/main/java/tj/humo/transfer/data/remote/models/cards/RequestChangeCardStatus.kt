package tj.humo.transfer.data.remote.models.cards

import com.google.gson.annotations.SerializedName as b_2

/**
 * Status change body, keyed by card hash rather than card id.
 */
data class RequestChangeCardStatus(
    @b_2("card_hash")
    val cardHash: String,
    @b_2("status")
    val status: String
)
