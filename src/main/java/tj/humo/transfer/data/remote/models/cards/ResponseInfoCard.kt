/*
 * Gson response model of eight card and bank strings. Every parameter has a default, so Kotlin
 * emits a no-argument constructor that Gson can use, and a field whose key is missing stays empty.
 */
package tj.humo.transfer.data.remote.models.cards

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ResponseInfoCard(
    @SerializedName("client_name") val clientName: String = "",
    @SerializedName("client_inn") val clientInn: String = "",
    @SerializedName("account_number") val accountNumber: String = "",
    @SerializedName("exp_date") val expDate: String = "",
    @SerializedName("bank") val bank: String = "",
    @SerializedName("bank_receiver") val bankReceiver: String = "",
    @SerializedName("pan") val pan: String = "",
    @SerializedName("bic") val bic: String = ""
): Serializable
