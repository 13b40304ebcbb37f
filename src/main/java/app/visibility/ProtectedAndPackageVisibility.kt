package app.visibility

import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities as v0_2
import kotlin.reflect.jvm.internal.impl.descriptors.Visibility as w0_2

class ProtectedAndPackageVisibility : w0_2 {
    constructor() : super("protected_and_package", true)

    /**
     * Same scheme as the package visibility, except that internal visibility yields null because the two
     * cannot be ordered.
     */
    override fun compareTo(visibility: w0_2): Int? {
        // Uses equals rather than identity, unlike the package visibility's check.
        if (this == visibility) {
            return 0
        }
        // Not comparable with this visibility
        if (visibility === v0_2.Internal.INSTANCE) {
            return null
        }

        return if (visibility === v0_2.Private.INSTANCE ||
            visibility === v0_2.PrivateToThis.INSTANCE
        ) {
            1
        } else {
            -1
        }
    }

    override fun getInternalDisplayName(): String {
        return "protected/*protected and package*/"
    }

    override fun normalize(): w0_2 {
        return v0_2.Protected.INSTANCE
    }

    companion object {
        val PROTECTED_AND_PACKAGE = ProtectedAndPackageVisibility()
    }
}
