package tj.humo.transfer.data.remote.models.cards

import com.google.gson.annotations.SerializedName as b_2

/**
 * Label change body; defaults give an empty label and card id zero.
 */
data class RequestChangeCardLabel(
    @b_2("label")
    val label: String = "",
    @b_2("card_id")
    val cardId: Long = 0L
)
