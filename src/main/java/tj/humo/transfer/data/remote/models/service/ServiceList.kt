/*
 * Describes one payable service as the server sends it in JSON, with each property bound to its
 * snake_case key.
 */
package tj.humo.transfer.data.remote.models.service

import com.google.gson.annotations.SerializedName

/**
 * Because hasPreCheck has no default, there is no no-argument constructor, so Gson skips the
 * Kotlin defaults and absent keys stay null, zero or false.
 */
data class ServiceList(

    @SerializedName("service_id")
    val id: Long = 0L,

    @SerializedName("service_name")
    val name: String = "",

    @SerializedName("image_name")
    val imageName: String = "",

    @SerializedName("cat_name")
    val catName: String = "",

    @SerializedName("has_pre_check")
    val hasPreCheck: Boolean,

    @SerializedName("fee")
    val fee: Double = 0.0

)
