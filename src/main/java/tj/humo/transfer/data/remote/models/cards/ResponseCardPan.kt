/*
 * Gson response model with a card PAN and service id, serializable with Java object serialization.
 */
package tj.humo.transfer.data.remote.models.cards

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ResponseCardPan(
        @SerializedName("card_pan") val cardPan: String = "",
        @SerializedName("service_id") val serviceID: Long = -1
): Serializable
