package app.visibility

import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities as v0_2
import kotlin.reflect.jvm.internal.impl.descriptors.Visibility as w0_2

class PackageVisibility : w0_2 {
    constructor() : super("package", false)

    /**
     * Returns 0 for itself, 1 when the other visibility is private or private-to-this, and -1
     * for every other visibility.
     */
    override fun compareTo(visibility: w0_2): Int? {
        if (this === visibility) {
            return 0
        }

        return if (visibility === v0_2.Private.INSTANCE ||
            visibility === v0_2.PrivateToThis.INSTANCE
        ) {
            1
        } else {
            -1
        }
    }

    /**
     * Rendered as public with a marker comment, so the text carries the package meaning.
     */
    override fun getInternalDisplayName(): String {
        return "public/*package*/"
    }

    override fun normalize(): w0_2 {
        return v0_2.Protected.INSTANCE
    }

    companion object {
        val PACKAGE = PackageVisibility()
    }
}
