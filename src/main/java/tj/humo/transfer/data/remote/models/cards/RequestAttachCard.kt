/*
 * Gson request body for attaching a card: holder, full card number, expiration date and CVV under
 * snake_case keys.
 */
package tj.humo.transfer.data.remote.models.cards

import com.google.gson.annotations.SerializedName

data class RequestAttachCard(
    @SerializedName("card_holder")
    val cardHolder: String,
    @SerializedName("card_number")
    val cardNumber: String,
    @SerializedName("expiration_date")
    val expirationDate: String,
    @SerializedName("cvv")
    val cvv: String
)
