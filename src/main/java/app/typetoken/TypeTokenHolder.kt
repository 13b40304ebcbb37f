package app.typetoken

import u8.a_2

object TypeTokenHolder {
    /**
     * Anonymous subclass so that the type argument is kept in the class signature and not erased.
     */
    val TOKEN: a_2.a_3<Any> = object : a_2.a_3<Any>() {}
}
