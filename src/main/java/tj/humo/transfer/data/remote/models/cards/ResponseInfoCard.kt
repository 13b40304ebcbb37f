package tj.humo.transfer.data.remote.models.cards

import com.google.gson.annotations.SerializedName as b_2
import java.io.Serializable

/**
 * Serializable card details; every field defaults to an empty string when the response omits it,
 * so callers must treat empty as missing.
 */
data class ResponseInfoCard(
    @b_2("client_name") val clientName: String = "",
    @b_2("client_inn") val clientInn: String = "",
    @b_2("account_number") val accountNumber: String = "",
    @b_2("exp_date") val expDate: String = "",
    @b_2("bank") val bank: String = "",
    @b_2("bank_receiver") val bankReceiver: String = "",
    @b_2("pan") val pan: String = "",
    @b_2("bic") val bic: String = ""
): Serializable
