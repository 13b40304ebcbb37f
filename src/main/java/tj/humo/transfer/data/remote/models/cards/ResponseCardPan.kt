package tj.humo.transfer.data.remote.models.cards

import com.google.gson.annotations.SerializedName as b_2
import java.io.Serializable

/**
 * Serializable so it can be passed between screens; serviceID -1 means absent.
 */
data class ResponseCardPan(
        @b_2("card_pan") val cardPan: String = "",
        @b_2("service_id") val serviceID: Long = -1
): Serializable
