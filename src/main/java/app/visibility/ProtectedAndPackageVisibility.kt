package app.visibility

import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities
import kotlin.reflect.jvm.internal.impl.descriptors.Visibility

class ProtectedAndPackageVisibility : Visibility {
    constructor() : super("protected_and_package", true)

    /**
     * Same scheme as the package visibility, except that internal visibility yields null because the two
     * cannot be ordered.
     */
    override fun compareTo(visibility: Visibility): Int? {
        // Uses equals rather than identity, unlike the package visibility's check.
        if (this == visibility) {
            return 0
        }
        // Not comparable with this visibility
        if (visibility === Visibilities.Internal.INSTANCE) {
            return null
        }

        return if (visibility === Visibilities.Private.INSTANCE ||
            visibility === Visibilities.PrivateToThis.INSTANCE
        ) {
            1
        } else {
            -1
        }
    }

    override fun getInternalDisplayName(): String {
        return "protected/*protected and package*/"
    }

    override fun normalize(): Visibility {
        return Visibilities.Protected.INSTANCE
    }

    companion object {
        val PROTECTED_AND_PACKAGE = ProtectedAndPackageVisibility()
    }
}
