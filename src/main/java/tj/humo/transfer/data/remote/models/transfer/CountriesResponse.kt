/*
 * Holds one country entry from JSON: a numeric id, a display name and an icon string.
 */
package tj.humo.transfer.data.remote.models.transfer

import com.google.gson.annotations.SerializedName

data class CountriesResponse(

    @SerializedName("id")
    val id: Int = 0,

    @SerializedName("name")
    val name: String = "",

    @SerializedName("icon")
    val icon: String = "",

    )
