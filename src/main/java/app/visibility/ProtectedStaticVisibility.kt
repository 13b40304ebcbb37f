package app.visibility

import u8.v0_2
import u8.w0_2

/**
 * Overrides no comparison, so ordering against other visibilities comes entirely from w0_2.
 */
class ProtectedStaticVisibility : w0_2 {
    constructor() : super("protected_static", true)

    override fun b(): String {
        return "protected/*protected static*/"
    }

    override fun c(): w0_2 {
        return v0_2.g_2.c
    }

    companion object {
        val PROTECTED_STATIC = ProtectedStaticVisibility()
    }
}
