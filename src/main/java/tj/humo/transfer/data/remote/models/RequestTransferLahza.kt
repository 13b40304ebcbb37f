/*
 * Transfer request body serialized by Gson, with officeLoc sent under the office_location key.
 */
package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName

/**
 * Only paymentMethod is a var, so it can be set after construction; all other fields are fixed
 * once built.
 */
data class RequestTransferLahza(
    @SerializedName("phone_number")
    val phoneNumber: String = "",
    @SerializedName("card_hash")
    val cardHash: String = "",
    @SerializedName("amount")
    val amount: Double = 0.0,
    @SerializedName("date_for_check")
    val dateForCheck: String = "",
    @SerializedName("from_unknown")
    val fromUnknown: Boolean = false,
    @SerializedName("hash_sum")
    val hashSum: String = "",
    @SerializedName("office_location")
    val officeLoc: String = "",
    @SerializedName("payment_method")
    var paymentMethod: String = ""
)
