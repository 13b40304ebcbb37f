package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName as b_2

import java.io.Serializable
import java.util.ArrayList

/**
 * Unlike the other models, every field here is publicly mutable, so callers may overwrite parsed
 * values.
 */
class ItemUserPhoneCheck : Serializable {

    @b_2("title")
    var title: String = ""

    @b_2("trans_type")
    var transType: String = ""

    @b_2("service_list")
    var serviceList: List<ServiceListCards> = ArrayList()

}
