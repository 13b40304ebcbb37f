package app.visibility

import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities
import kotlin.reflect.jvm.internal.impl.descriptors.Visibility

/**
 * Overrides no comparison, so ordering against other visibilities comes entirely from Visibility.
 */
class ProtectedStaticVisibility : Visibility {
    constructor() : super("protected_static", true)

    override fun getInternalDisplayName(): String {
        return "protected/*protected static*/"
    }

    override fun normalize(): Visibility {
        return Visibilities.Protected.INSTANCE
    }

    companion object {
        val PROTECTED_STATIC = ProtectedStaticVisibility()
    }
}
