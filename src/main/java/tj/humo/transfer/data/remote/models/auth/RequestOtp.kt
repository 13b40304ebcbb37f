package tj.humo.transfer.data.remote.models.auth

import com.google.gson.annotations.SerializedName as JsonName

/**
 * The Kotlin field phoneNum maps to the JSON key "phone", not "phone_num".
 */
data class RequestOtp(
    @JsonName("phone")
    val phoneNum: String = "",
    @JsonName("code")
    val code: String = ""
)
