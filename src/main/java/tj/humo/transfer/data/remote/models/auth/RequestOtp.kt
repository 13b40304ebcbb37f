/*
 * Request body that asks for an OTP; the phoneNum property is serialized under the key phone, not
 * phone_num.
 */
package tj.humo.transfer.data.remote.models.auth

import com.google.gson.annotations.SerializedName

data class RequestOtp(
    @SerializedName("phone")
    val phoneNum: String = "",
    @SerializedName("code")
    val code: String = ""
)
