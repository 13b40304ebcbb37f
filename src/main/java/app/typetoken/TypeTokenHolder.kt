/*
 * Holds one Gson TypeToken for Any, created once through an anonymous subclass.
 */
package app.typetoken

import com.google.gson.reflect.TypeToken

object TypeTokenHolder {
    val TOKEN: TypeToken<Any> = object : TypeToken<Any>() {}
}
