/*
 * Holds the access and refresh tokens returned by authentication, both declared as non-null
 * strings.
 */
package tj.humo.transfer.data.remote.models.auth

import com.google.gson.annotations.SerializedName

data class ResponseAuth(
    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("refresh_token")
    val refreshToken: String
)
