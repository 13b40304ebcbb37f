/*
 * Gson-read fee response; each of its two values stays 0.0 when its key is absent.
 */
package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName

data class ResponseCardsFee(
    @SerializedName("km")
    val km: Double = 0.0,
    @SerializedName("mvm")
    val mvm: Double = 0.0
)
