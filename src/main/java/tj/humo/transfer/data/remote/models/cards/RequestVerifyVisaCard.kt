/*
 * Gson request body joining a card hash and verification code with a nested RequestAttachCard,
 * which Gson serializes as a JSON object under card_data.
 */
package tj.humo.transfer.data.remote.models.cards

import com.google.gson.annotations.SerializedName

data class RequestVerifyVisaCard(
        @SerializedName("card_hash") val cardHash: String,
        @SerializedName("verification_code") val verificationCode: String,
        @SerializedName("card_data") val cardData: RequestAttachCard
)
