/*
 * Models one card statement line; Gson fills every field, including amount and date, as a string.
 */
package tj.humo.transfer.data.remote.models.cards

import com.google.gson.annotations.SerializedName

/**
 * Defaults on all parameters give Gson a no-argument constructor, so absent keys stay empty
 * strings.
 */
data class ItemCardStatement(
    @SerializedName("amount") val amount:String = "",
    @SerializedName("bank_terminal_id") val bankTerminalId:String = "",
    @SerializedName("currency") val currency:String = "",
    @SerializedName("operation_code") val operationCode:String = "",
    @SerializedName("operation_name") val operationName:String = "",
    @SerializedName("terminal_place") val terminalPlace:String = "",
    @SerializedName("tran_id") val tranId:String = "",
    @SerializedName("trans_date") val transDate:String = "",
)
