/*
 * Carries one card or payment option, with its number, hash, brand, balance and currency, read
 * from JSON keys.
 */
package tj.humo.transfer.data.remote.models.transfer

import com.google.gson.annotations.SerializedName

/**
 * brandLogo and cardId have no annotation, so Gson maps them by property name, while currency and
 * embName must always be supplied.
 */
data class ItemPayTypeDialog(
    @SerializedName("card_number")
    val cardNumber: String = "",
    @SerializedName("card_hash")
    val cardHash: String = "",
    @SerializedName("pay_type")
    val payType: String = "",
    @SerializedName("label")
    val label: String = "",
    @SerializedName("card_brand")
    val cardBrand: String = "",
    @SerializedName("card_type")
    val cardType: String = "",
    @SerializedName("balance")
    val balance: String = "",
    @SerializedName("currency")
    val currency: String,
    val brandLogo: String = "",
    val cardId: Long = 0L,
    @SerializedName("emb_name")
    val embName: String,
)
