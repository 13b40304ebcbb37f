package app.constants

import b6.a_2

object NullConstants {
    /**
     * Shared single instance, so callers can compare against it by identity.
     */
    val NULL_VALUE: a_2 = a_2("NULL", 1)
}
