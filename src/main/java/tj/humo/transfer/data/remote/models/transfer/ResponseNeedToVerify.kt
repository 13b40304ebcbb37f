/*
 * Carries a phone mask, status and transaction id read from JSON, and implements Serializable so
 * it can pass through Java serialization.
 */
package tj.humo.transfer.data.remote.models.transfer

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ResponseNeedToVerify(
    @SerializedName("phone")
    val phoneMask: String,
    @SerializedName("status")
    val status: String,
    @SerializedName("tranId")
    val transactionId: Long,
) : Serializable
