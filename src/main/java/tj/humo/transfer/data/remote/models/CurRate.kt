/*
 * Gson model holding a currency's ISO field with its buy and sell rates.
 */
package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName

data class CurRate(
    @SerializedName("cur_iso")val curIso: String = "",
    @SerializedName("buy")val buy: Double = 0.0,
    @SerializedName("sell")val sell: Double = 0.0,
)
