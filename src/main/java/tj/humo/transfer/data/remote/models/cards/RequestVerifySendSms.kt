/*
 * Gson request body holding one card hash under the JSON key card_hash.
 */
package tj.humo.transfer.data.remote.models.cards

import com.google.gson.annotations.SerializedName

data class RequestVerifySendSms(
        @SerializedName("card_hash") val cardHash: String
)
