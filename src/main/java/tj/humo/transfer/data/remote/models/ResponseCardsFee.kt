package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName as b_2

/**
 * Card fee pair read from keys km and mvm; a missing key reads as 0.0.
 */
data class ResponseCardsFee(
    @b_2("km")
    val km: Double = 0.0,
    @b_2("mvm")
    val mvm: Double = 0.0
)
