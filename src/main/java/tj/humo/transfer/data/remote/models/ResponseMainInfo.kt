package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName as b_2
import tj.humo.transfer.data.remote.models.service.Category

/**
 * Startup payload; every field has a default, so a missing key yields an empty list or a default
 * rate.
 */
data class ResponseMainInfo(
    @b_2("cur_rate")
    val curRate: CurRate = CurRate(),
    @b_2("phone")
    val phone: List<String> = ArrayList(),
    @b_2("service_categories")
    val serviceCategories: List<Category> = emptyList(),
    @b_2("transfer")
    val transfer: List<Transfer> = emptyList()
)
