package tj.humo.transfer.data.remote.models.cards

import com.google.gson.annotations.SerializedName as b

/**
 * Every value, including amount and date, stays a string exactly as received; nothing is parsed
 * here.
 */
data class ItemCardStatement(
    @b("amount") val amount:String = "",
    @b("bank_terminal_id") val bankTerminalId:String = "",
    @b("currency") val currency:String = "",
    @b("operation_code") val operationCode:String = "",
    @b("operation_name") val operationName:String = "",
    @b("terminal_place") val terminalPlace:String = "",
    @b("tran_id") val tranId:String = "",
    @b("trans_date") val transDate:String = "",
)
