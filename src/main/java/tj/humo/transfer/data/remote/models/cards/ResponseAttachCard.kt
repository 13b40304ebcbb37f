/*
 * Gson response model whose card hash is an empty string when the key is missing.
 */
package tj.humo.transfer.data.remote.models.cards

import com.google.gson.annotations.SerializedName

data class ResponseAttachCard(
    @SerializedName("card_hash") val cardHash: String = ""
)
