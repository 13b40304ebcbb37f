package tj.humo.transfer.data.remote.models.cards

import com.google.gson.annotations.SerializedName as b_2

/**
 * Body for attaching a card; all four fields are required, with no defaults.
 */
data class RequestAttachCard(
    @b_2("card_holder")
    val cardHolder: String,
    @b_2("card_number")
    val cardNumber: String,
    @b_2("expiration_date")
    val expirationDate: String,
    @b_2("cvv")
    val cvv: String
)
