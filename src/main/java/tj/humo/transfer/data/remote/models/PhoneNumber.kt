/*
 * Maps a JSON phone record through Gson; both flags are var and can change after parsing, but the
 * code and number cannot.
 */
package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName

data class PhoneNumber(

    @SerializedName("has_humo_online")
    var hasHumoOnline: Boolean = false,

    @SerializedName("has_humo_card")
    var hasHumoCard: Boolean = false,

    @SerializedName("country_code")
    val contryCode: String = "",

    @SerializedName("contact_phone")
    val contactPhone: String = ""
)
