/*
 * Gson response model mapping reason, ext_id and form_url into strings, each an empty string when
 * its key is missing.
 */
package tj.humo.transfer.data.remote.models.cards

import com.google.gson.annotations.SerializedName

data class ResponseAttachOtherCard(
    @SerializedName("reason") val reason: String = "",
    @SerializedName("ext_id") val extId: String = "",
    @SerializedName("form_url") val formUrl: String = ""
)
