package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName as JsonName

import java.io.Serializable

/**
 * Serializable so it can pass through a Bundle or Intent; fields are mutable with empty defaults.
 */
class ServiceListCards : Serializable {
    @JsonName("service_id")
    var serviceId: Long = 0

    @JsonName("title")
    var title: String = ""

    @JsonName("subtitle")
    var subtitle: String = ""

    @JsonName("account")
    var account: String = ""

    @JsonName("image_name")
    var imageName: String = ""
}
