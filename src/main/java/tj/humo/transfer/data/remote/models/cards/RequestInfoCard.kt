/*
 * Gson request body with one field, serialized under the JSON key card_hash.
 */
package tj.humo.transfer.data.remote.models.cards

import com.google.gson.annotations.SerializedName

data class RequestInfoCard(
    @SerializedName("card_hash") val cardHash: String
)
