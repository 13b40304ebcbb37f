package tj.humo.transfer.data.remote.models

import com.google.gson.annotations.SerializedName as b_2

import java.io.Serializable

/**
 * Serializable so a question can be passed inside saved state or intent extras.
 */
data class Question(

    @b_2("question")
    val question: String = "",

    @b_2("html_link")
    val htmlLink: String = ""

) : Serializable
