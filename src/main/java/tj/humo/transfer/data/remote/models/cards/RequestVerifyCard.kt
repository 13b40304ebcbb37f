/*
 * Gson request body pairing a card hash with a verification code, under snake_case JSON keys.
 */
package tj.humo.transfer.data.remote.models.cards

import com.google.gson.annotations.SerializedName

data class RequestVerifyCard(
        @SerializedName("card_hash") val cardHash: String,
        @SerializedName("verification_code") val verificationCode: String
)
