/*
 * Request body pairing a transaction id, sent as transId, with its verification code; being
 * Serializable, it can pass through Java object serialization.
 */
package tj.humo.transfer.data.remote.models.transfer

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RequestNeedToVerify(

    @SerializedName("transId")
    val transactionId: Long,

    @SerializedName("verification_code")
    val verificationCode: String

    ) : Serializable
