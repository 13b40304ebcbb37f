package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName as b_2

/**
 * Cancellation result; a missing reason reads as an empty string.
 */
data class ResponseLahzaCancel(
    @b_2("reason")
    val reason: String = ""
)
