/*
 * Holds the Gson-mapped request body for a transfer to Russia, which carries both a card hash and
 * a card number.
 */
package tj.humo.transfer.data.remote.models.transfer

import com.google.gson.annotations.SerializedName

/**
 * Fields left unset are sent as empty strings and 0.0.
 */
data class RequestTransferToRussia (
    @SerializedName("date_for_check") val dateForCheck: String = "",
    @SerializedName("amount") val amount: Double = 0.0,
    @SerializedName("card_hash") val cardHash: String = "",
    @SerializedName("card_number") val cardNumber: String = ""
)
