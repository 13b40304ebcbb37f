/*
 * Describes one transaction from a Gson-parsed response, with missing keys keeping their
 * initialized empty string, 0 or false. Implementing Serializable lets an instance go through Java
 * serialization, since every field is a string or a primitive.
 */
package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ItemTransactsList : Serializable {

    @SerializedName("debit_card")
    val debitCard: String = ""

    @SerializedName("account")
    val account: String = ""

    @SerializedName("title")
    val title: String = ""

    @SerializedName("description")
    val description: String = ""

    @SerializedName("cur_iso")
    val curIso: String = ""

    @SerializedName("cur_label")
    val curLabel: String = ""

    @SerializedName("create_date")
    val createDate: String = ""

    @SerializedName("oper_type")
    val operType: String = ""

    @SerializedName("status")
    val status: String = ""

    @SerializedName("image_name")
    val imageName: String = ""

    /**
     * The numeric and boolean fields have private setters, so callers can only read them, while
     * Gson fills them by reflection.
     */
    @SerializedName("service_id")
    var serviceId = 0L
        private set

    @SerializedName("trans_id")
    var transId = 0L
        private set

    @SerializedName("from_card_id")
    var fromCardId = 0L
        private set

    @SerializedName("lahza_cancel")
    var lahzaCancel = false
        private set

    @SerializedName("payment_model_exists")
    var paymentModelExists = false
        private set

    @SerializedName("currency_rate")
    var currencyRate = 0.0
        private set

    /**
     * Amount, fee and rate arrive as separate values, and this class computes no total or
     * conversion from them.
     */
    @SerializedName("amount")
    var amount = 0.0
        private set

    @SerializedName("fee_amount")
    var feeAmount = 0.0
        private set

    /**
     * Both transDate and createDate stay as raw strings that are never parsed here.
     */
    @SerializedName("trans_date")
    val transDate: String = ""

    @SerializedName("from_card_type")
    val fromCardType: String = ""

    @SerializedName("from_cur_iso")
    val fromCurIso: String = ""

    @SerializedName("to_cur_iso")
    val toCurIso: String = ""

    @SerializedName("sender")
    val sender: String = ""

    @SerializedName("receiver")
    val receiver: String = ""

}
