package tj.humo.transfer.data.remote.models.cards

import com.google.gson.annotations.SerializedName as b_2

/**
 * Sends the hash together with the user-entered code to confirm a card.
 */
data class RequestVerifyCard(
        @b_2("card_hash") val cardHash: String,
        @b_2("verification_code") val verificationCode: String
)
