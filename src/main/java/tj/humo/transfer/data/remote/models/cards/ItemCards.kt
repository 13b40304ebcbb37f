/*
 * Describes one card as the remote API returns it, with Gson mapping each snake_case JSON key to a
 * property. It implements Serializable, so a whole card can go through Java serialization, such as
 * into an Android Bundle.
 */
package tj.humo.transfer.data.remote.models.cards

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import tj.humo.transfer.data.remote.models.enums.EnumCardsViewType

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor; Gson can use it,
 * leaving keys missing from the JSON at their empty, zero or false values. Only status and
 * cardViewType are var; cardViewType has no SerializedName, so Gson uses its own name, and it
 * starts as ATTACHED_CARD.
 */
data class ItemCards(
    @SerializedName("card_holder")
    val cardHolder: String = "",
    @SerializedName("card_hash")
    val cardHash: String = "",
    @SerializedName("masked_pan")
    val maskedPan: String = "",
    @SerializedName("card_brand")
    val cardBrand: String = "",
    @SerializedName("exp_date")
    val expDate: String = "",
    @SerializedName("brand_logo")
    val brandLogo: String = "",
    @SerializedName("label")
    val label: String = "",
    @SerializedName("card_id")
    val cardId: Long = 0L,
    @SerializedName("card_type")
    val cardType: String = "",
    @SerializedName("has_balance")
    val hasBalance: Boolean = false,
    @SerializedName("balance")
    val balance: Double = 0.0,
    @SerializedName("cache_time")
    val cacheTime: String = "",
    @SerializedName("logo_url")
    val logoUrl: String = "",
    @SerializedName("card_color")
    val cardColor: String = "",
    @SerializedName("card_font_color")
    val cardFontColor: String = "",
    @SerializedName("bank_abbr")
    val bankAbbr: String = "",
    @SerializedName("currency")
    val currency: String = "",
    @SerializedName("status")
    var status: String = "",
    @SerializedName("emb_name")
    val embName: String = "",
    var cardViewType : EnumCardsViewType = EnumCardsViewType.ATTACHED_CARD,
) : Serializable
