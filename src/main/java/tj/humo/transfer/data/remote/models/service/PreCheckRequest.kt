/*
 * Request body that Gson writes as account, service_id and card_hash; no field has a default, so
 * callers must supply all three.
 */
package tj.humo.transfer.data.remote.models.service

import com.google.gson.annotations.SerializedName

data class PreCheckRequest(
    @SerializedName(value = "account")
    val account: String,
    @SerializedName(value = "service_id")
    val serviceId: Long,
    @SerializedName(value = "card_hash")
    val cardHash: String
)
