package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName as b_2

import java.io.Serializable

/**
 * Numeric and flag fields have private setters, so after parsing only this class can change them;
 * string fields stay at their empty defaults when the key is absent.
 */
class ItemTransactsList : Serializable {

    @b_2("debit_card")
    val debitCard: String = ""

    @b_2("account")
    val account: String = ""

    @b_2("title")
    val title: String = ""

    @b_2("description")
    val description: String = ""

    @b_2("cur_iso")
    val curIso: String = ""

    @b_2("cur_label")
    val curLabel: String = ""

    @b_2("create_date")
    val createDate: String = ""

    @b_2("oper_type")
    val operType: String = ""

    @b_2("status")
    val status: String = ""

    @b_2("image_name")
    val imageName: String = ""

    @b_2("service_id")
    var serviceId = 0L
        private set

    @b_2("trans_id")
    var transId = 0L
        private set

    @b_2("from_card_id")
    var fromCardId = 0L
        private set

    /**
     * The JSON key names differ from nothing else here; keep the annotation string exactly as the
     * server sends it.
     */
    @b_2("lahza_cancel")
    var lahzaCancel = false
        private set

    @b_2("payment_model_exists")
    var paymentModelExists = false
        private set

    @b_2("currency_rate")
    var currencyRate = 0.0
        private set

    /**
     * Amount, fee and rate are separate doubles; a missing key reads as 0.0, not an error.
     */
    @b_2("amount")
    var amount = 0.0
        private set

    @b_2("fee_amount")
    var feeAmount = 0.0
        private set

    @b_2("trans_date")
    val transDate: String = ""

    @b_2("from_card_type")
    val fromCardType: String = ""

    @b_2("from_cur_iso")
    val fromCurIso: String = ""

    @b_2("to_cur_iso")
    val toCurIso: String = ""

    @b_2("sender")
    val sender: String = ""

    @b_2("receiver")
    val receiver: String = ""

}
