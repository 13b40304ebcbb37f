/*
 * Describes one input field a service asks for, decoded by Gson with its label texts, validation
 * pattern, keyboard kind, sort order and flags.
 */
package tj.humo.transfer.data.remote.models.service

import com.google.gson.annotations.SerializedName

/**
 * Defaults on every property fill missing keys, so sortId falls back to 2; itemValue has no
 * annotation and is the only var, so it can be reassigned after decoding.
 */
data class ServiceFieldItem(
    @SerializedName("vendor_service_id")
    val vendorServiceId: Long = 0,
    @SerializedName("decl_name_title")
    val declNameTitle: String = "",
    @SerializedName("decl_name_placeholder")
    val declNamePlaceholder: String = "",
    @SerializedName("decl_name_tooltip")
    val declNameTooltip: String = "",
    @SerializedName("reg_exp")
    val regExp: String = "",
    @SerializedName("keyboard_type_name")
    val keyboardTypeName: String = "",
    @SerializedName("sort_id")
    val sortId: Long = 2,
    @SerializedName("required")
    val required: Boolean = false,
    @SerializedName("default_value")
    val defaultValue: String = "",
    @SerializedName("read_only")
    val readOnly: Boolean = false,
    var itemValue: String = ""
)
