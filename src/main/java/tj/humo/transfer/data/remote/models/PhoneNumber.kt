package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName as b_2

/**
 * The country code property is spelled contryCode; renaming it changes Kotlin callers but not the
 * JSON key.
 */
data class PhoneNumber(

    @b_2("has_humo_online")
    var hasHumoOnline: Boolean = false,

    @b_2("has_humo_card")
    var hasHumoCard: Boolean = false,

    @b_2("country_code")
    val contryCode: String = "",

    @b_2("contact_phone")
    val contactPhone: String = ""
)
