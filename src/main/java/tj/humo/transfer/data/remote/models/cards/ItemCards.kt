package tj.humo.transfer.data.remote.models.cards

import com.google.gson.annotations.SerializedName as b_2
import java.io.Serializable
import tj.humo.transfer.data.remote.models.enums.EnumCardsViewType

data class ItemCards(
    @b_2("card_holder")
    val cardHolder: String = "",
    @b_2("card_hash")
    val cardHash: String = "",
    @b_2("masked_pan")
    val maskedPan: String = "",
    @b_2("card_brand")
    val cardBrand: String = "",
    @b_2("exp_date")
    val expDate: String = "",
    @b_2("brand_logo")
    val brandLogo: String = "",
    @b_2("label")
    val label: String = "",
    @b_2("card_id")
    val cardId: Long = 0L,
    @b_2("card_type")
    val cardType: String = "",
    @b_2("has_balance")
    val hasBalance: Boolean = false,
    @b_2("balance")
    val balance: Double = 0.0,
    @b_2("cache_time")
    val cacheTime: String = "",
    @b_2("logo_url")
    val logoUrl: String = "",
    @b_2("card_color")
    val cardColor: String = "",
    @b_2("card_font_color")
    val cardFontColor: String = "",
    @b_2("bank_abbr")
    val bankAbbr: String = "",
    @b_2("currency")
    val currency: String = "",
    @b_2("status")
    var status: String = "",
    @b_2("emb_name")
    val embName: String = "",
    var cardViewType : EnumCardsViewType = EnumCardsViewType.ATTACHED_CARD,
) : Serializable
