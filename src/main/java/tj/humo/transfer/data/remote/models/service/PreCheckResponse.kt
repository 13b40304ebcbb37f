/*
 * Gson takes the service id from either the serviceID or the service_id key; when neither appears,
 * it stays 0.
 */
package tj.humo.transfer.data.remote.models.service

import com.google.gson.annotations.SerializedName

data class PreCheckResponse(
    @SerializedName(value = "info")
    val info: Info? = null,
    @SerializedName(value = "serviceID" , alternate = ["service_id"])
    val serviceID: Long = 0L
)
