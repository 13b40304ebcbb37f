package tj.humo.transfer.data.remote.models.auth

import com.google.gson.annotations.SerializedName as JsonName

/**
 * code is nullable and may be sent as null, unlike phoneNum and otp.
 */
data class RequestCheckOtp(
    @JsonName("phone_num")
    val phoneNum: String,
    @JsonName("otp")
    val otp: String,
    @JsonName("code")
    val code: String?
)
