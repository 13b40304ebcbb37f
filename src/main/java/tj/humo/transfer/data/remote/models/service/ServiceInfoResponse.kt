/*
 * Wraps a service's decoded details: its name, a pre-check flag, the fee list read from the info
 * key, and its input fields.
 */
package tj.humo.transfer.data.remote.models.service

import com.google.gson.annotations.SerializedName

data class ServiceInfoResponse(
    @SerializedName("has_pre_check")
    val hasPreCheck: Boolean = false,
    @SerializedName("service_name")
    val serviceName: String = "",
    @SerializedName("info")
    val feeList: List<ServiceFeeItem>,
    @SerializedName("fields")
    val fields: List<ServiceFieldItem>
)
