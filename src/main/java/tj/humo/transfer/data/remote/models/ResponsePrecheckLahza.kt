/*
 * Gson-read precheck result: display texts plus flags for a confirmation, a timer, a blocked
 * button and office selection.
 */
package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so a missing key reads as false, 0, an empty string or an empty list;
 * the timer value is a Long in milliseconds.
 */
data class ResponsePrecheckLahza(
    @SerializedName("show_confirmation")
    val showConfirmation: Boolean = false,
    @SerializedName("client_name")
    val clientName: String = "",
    @SerializedName("description")
    val description: String = "",
    @SerializedName("add_info")
    val addInfo: String = "",
    @SerializedName("enable_timer")
    val enableTimer: Boolean = false,
    @SerializedName("timer_millisecond")
    val timerMillisecond: Long = 0,
    @SerializedName("block_button")
    val blockButton: Boolean = false,
    @SerializedName("lahza_plan_b")
    val lahzaPlanB: Boolean = false,
    @SerializedName("choose_office_loc")
    val chooseOfficeLoc: Boolean = false,
    @SerializedName("office_loc_list")
    val officeLocList: List<String> = emptyList(),
)
