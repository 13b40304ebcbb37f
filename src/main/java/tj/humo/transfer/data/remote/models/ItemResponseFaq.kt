package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName as b_2

import java.io.Serializable
import java.util.ArrayList

/**
 * Category id can be set only inside this class, so callers read it as delivered by
 * deserialization.
 */
class ItemResponseFaq : Serializable {

    @b_2("category_id")
    var categoryId = 0
        private set

    @b_2("title")
    val title: String = ""

    @b_2("image_name")
    val imageName: String = ""

    @b_2("subtitle")
    val subtitle: String = ""

    /**
     * An absent or empty list leaves no questions, never null.
     */
    @b_2("list")
    val listQuestions: List<Question> = ArrayList()

}
