/*
 * Wraps a list of Question in one Serializable value; the list has no default.
 */
package tj.humo.transfer.data.remote.models

import java.io.Serializable

data class Questions(

    val questions : List<Question>

) : Serializable
