package tj.humo.transfer.data.remote.models.auth

import com.google.gson.annotations.SerializedName as b

/**
 * Holds the JSON reply from the OTP check; each property is bound to the field named in its
 * annotation.
 */
data class ResponseCheckOtp(
    @b("auth_token") val authToken:String,
    @b("registered") val registered:Boolean
)
