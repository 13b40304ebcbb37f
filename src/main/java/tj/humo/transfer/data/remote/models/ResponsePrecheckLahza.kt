package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName as b_2

/**
 * Precheck flags all default to false and the timer to zero, so a missing key turns that feature
 * off; officeLocList defaults to empty.
 */
data class ResponsePrecheckLahza(
    @b_2("show_confirmation")
    val showConfirmation: Boolean = false,
    @b_2("client_name")
    val clientName: String = "",
    @b_2("description")
    val description: String = "",
    @b_2("add_info")
    val addInfo: String = "",
    @b_2("enable_timer")
    val enableTimer: Boolean = false,
    @b_2("timer_millisecond")
    val timerMillisecond: Long = 0,
    @b_2("block_button")
    val blockButton: Boolean = false,
    @b_2("lahza_plan_b")
    val lahzaPlanB: Boolean = false,
    @b_2("choose_office_loc")
    val chooseOfficeLoc: Boolean = false,
    @b_2("office_loc_list")
    val officeLocList: List<String> = emptyList(),
)
