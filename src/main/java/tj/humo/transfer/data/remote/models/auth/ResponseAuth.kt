package tj.humo.transfer.data.remote.models.auth

import com.google.gson.annotations.SerializedName as JsonName

/**
 * No defaults, so both tokens must be present in the reply.
 */
data class ResponseAuth(
    @JsonName("access_token")
    val accessToken: String,
    @JsonName("refresh_token")
    val refreshToken: String
)
