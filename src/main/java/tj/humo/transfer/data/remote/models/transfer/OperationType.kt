/*
 * Pairs an operation type with a service id, using camelCase JSON keys rather than snake_case.
 */
package tj.humo.transfer.data.remote.models.transfer

import com.google.gson.annotations.SerializedName

data class OperationType(
    @SerializedName("operType")
    val operType: String = "",
    @SerializedName("serviceID")
    val serviceID: Long = 0L,
)
