package tj.humo.transfer.data.remote.models.cards

import com.google.gson.annotations.SerializedName as b_2

/**
 * Visa verification also resends the full attach data under "card_data", nested.
 */
data class RequestVerifyVisaCard(
        @b_2("card_hash") val cardHash: String,
        @b_2("verification_code") val verificationCode: String,
        @b_2("card_data") val cardData: RequestAttachCard
)
