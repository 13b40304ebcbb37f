/*
 * Holds a Gson-parsed title, transfer type and ServiceListCards list; every property is var, so
 * callers may replace them.
 */
package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class ItemUserPhoneCheck : Serializable {

    @SerializedName("title")
    var title: String = ""

    @SerializedName("trans_type")
    var transType: String = ""

    @SerializedName("service_list")
    var serviceList: List<ServiceListCards> = ArrayList()

}
