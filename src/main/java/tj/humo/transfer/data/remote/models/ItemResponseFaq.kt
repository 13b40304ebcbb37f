/*
 * Holds one FAQ category parsed by Gson, whose questions arrive as a list of Question; both types
 * implement Serializable.
 */
package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class ItemResponseFaq : Serializable {

    /**
     * The private setter means outside code can only read the id; Gson writes it by reflection.
     */
    @SerializedName("category_id")
    var categoryId = 0
        private set

    @SerializedName("title")
    val title: String = ""

    @SerializedName("image_name")
    val imageName: String = ""

    @SerializedName("subtitle")
    val subtitle: String = ""

    @SerializedName("list")
    val listQuestions: List<Question> = ArrayList()

}
