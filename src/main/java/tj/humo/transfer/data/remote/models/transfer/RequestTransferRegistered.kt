/*
 * Wraps a RequestTransfer under the transferRequest key, next to its own from_unknown flag, which
 * defaults to false.
 */
package tj.humo.transfer.data.remote.models.transfer

import com.google.gson.annotations.SerializedName

data class RequestTransferRegistered(
    @SerializedName("from_unknown") var fromUnknown: Boolean = false,
    @SerializedName("transferRequest") var transferRequest: RequestTransfer,
)
