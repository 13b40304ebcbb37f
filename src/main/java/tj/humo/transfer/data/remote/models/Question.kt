/*
 * One FAQ entry: question text plus its html_link value, both defaulting to empty.
 */
package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Question(

    @SerializedName("question")
    val question: String = "",

    @SerializedName("html_link")
    val htmlLink: String = ""

) : Serializable
