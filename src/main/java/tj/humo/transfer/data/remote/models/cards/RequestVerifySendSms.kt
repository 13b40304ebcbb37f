package tj.humo.transfer.data.remote.models.cards

import com.google.gson.annotations.SerializedName as b_2

/**
 * Asks for a verification SMS; only the card hash is sent.
 */
data class RequestVerifySendSms(
        @b_2("card_hash") val cardHash: String
)
