package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName as b_2

/**
 * Request body for a Lahza transfer; each field is written under the key named in its annotation,
 * and unset fields go out as empty strings or zero.
 */
data class RequestTransferLahzaUnknown(
    @b_2("phone_number")
    val phoneNumber: String = "",
    @b_2("amount")
    val amount: Double = 0.0,
    @b_2("date_for_check")
    val dateForCheck: String = "",
    @b_2("office_location")
    val officeLoc: String = "",
    @b_2("payment_method")
    val paymentMethod: String = "",
)
