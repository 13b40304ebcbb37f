/*
 * Request body for OTP verification with a phone number and an OTP; code is nullable, so by
 * default Gson leaves it out when it is null.
 */
package tj.humo.transfer.data.remote.models.auth

import com.google.gson.annotations.SerializedName

data class RequestCheckOtp(
    @SerializedName("phone_num")
    val phoneNum: String,
    @SerializedName("otp")
    val otp: String,
    @SerializedName("code")
    val code: String?
)
