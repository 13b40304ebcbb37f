package tj.humo.transfer.data.remote.models.cards

import com.google.gson.annotations.SerializedName as b_2

/**
 * Missing fields default to empty strings, so check emptiness rather than null.
 */
data class ResponseAttachOtherCard(
    @b_2("reason") val reason: String = "",
    @b_2("ext_id") val extId: String = "",
    @b_2("form_url") val formUrl: String = ""
)
