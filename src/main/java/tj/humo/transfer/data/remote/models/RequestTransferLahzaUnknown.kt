/*
 * Request model that Gson maps to JSON under the snake_case keys named in the annotations.
 */
package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName

/**
 * Unset fields are sent as empty strings or 0.0.
 */
data class RequestTransferLahzaUnknown(
    @SerializedName("phone_number")
    val phoneNumber: String = "",
    @SerializedName("amount")
    val amount: Double = 0.0,
    @SerializedName("date_for_check")
    val dateForCheck: String = "",
    @SerializedName("office_location")
    val officeLoc: String = "",
    @SerializedName("payment_method")
    val paymentMethod: String = "",
)
