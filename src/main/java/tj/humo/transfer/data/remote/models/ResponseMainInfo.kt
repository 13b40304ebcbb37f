/*
 * Gson-read bundle of a currency rate, phone strings, service categories and transfers.
 */
package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName
import tj.humo.transfer.data.remote.models.service.Category

/**
 * All fields have defaults, so absent keys leave a fresh CurRate() and empty lists.
 */
data class ResponseMainInfo(
    @SerializedName("cur_rate")
    val curRate: CurRate = CurRate(),
    @SerializedName("phone")
    val phone: List<String> = ArrayList(),
    @SerializedName("service_categories")
    val serviceCategories: List<Category> = emptyList(),
    @SerializedName("transfer")
    val transfer: List<Transfer> = emptyList()
)
