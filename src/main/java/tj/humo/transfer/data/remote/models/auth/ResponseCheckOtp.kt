/*
 * Gson fills this response model from the auth_token and registered JSON keys.
 */
package tj.humo.transfer.data.remote.models.auth

import com.google.gson.annotations.SerializedName

data class ResponseCheckOtp(
    @SerializedName("auth_token") val authToken:String,
    @SerializedName("registered") val registered:Boolean
)
