/*
 * Defines a custom Kotlin reflection Visibility named "package" whose comparisons test object
 * identity, so a second PackageVisibility instance compares as -1 against the shared PACKAGE
 * singleton rather than 0.
 */
package app.visibility

import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities
import kotlin.reflect.jvm.internal.impl.descriptors.Visibility

class PackageVisibility : Visibility {
    constructor() : super("package", false)

    /**
     * Returns 0 for itself, 1 when the other visibility is private or private-to-this, and -1
     * for every other visibility.
     */
    override fun compareTo(visibility: Visibility): Int? {
        if (this === visibility) {
            return 0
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
        return "public/*package*/"
    }

    /**
     * Maps this visibility to the standard protected visibility.
     */
    override fun normalize(): Visibility {
        return Visibilities.Protected.INSTANCE
    }

    companion object {
        val PACKAGE = PackageVisibility()
    }
}
