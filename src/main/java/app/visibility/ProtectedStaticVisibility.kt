package app.visibility

import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities as v0_2
import kotlin.reflect.jvm.internal.impl.descriptors.Visibility as w0_2

/**
 * Overrides no comparison, so ordering against other visibilities comes entirely from w0_2.
 */
class ProtectedStaticVisibility : w0_2 {
    constructor() : super("protected_static", true)

    override fun getInternalDisplayName(): String {
        return "protected/*protected static*/"
    }

    override fun normalize(): w0_2 {
        return v0_2.Protected.INSTANCE
    }

    companion object {
        val PROTECTED_STATIC = ProtectedStaticVisibility()
    }
}
