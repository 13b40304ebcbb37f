/*
 * Describes one service entry, with its id, title, subtitle, account and image name, which Gson
 * fills from snake_case keys.
 */
package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Implements Serializable so that instances can be written with Java serialization; its mutable
 * fields start empty or zero until they are set.
 */
class ServiceListCards : Serializable {
    @SerializedName("service_id")
    var serviceId: Long = 0

    @SerializedName("title")
    var title: String = ""

    @SerializedName("subtitle")
    var subtitle: String = ""

    @SerializedName("account")
    var account: String = ""

    @SerializedName("image_name")
    var imageName: String = ""
}
