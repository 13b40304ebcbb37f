package app.visibility

import u8.v0_2
import u8.w0_2

class ProtectedAndPackageVisibility : w0_2 {
    constructor() : super("protected_and_package", true)

    /**
     * Same scheme as the package visibility, except that v0_2.b_2.c yields null because the two
     * cannot be ordered.
     */
    override fun a(visibility: w0_2): Int? {
        // Uses equals rather than identity, unlike the package visibility's check.
        if (this == visibility) {
            return 0
        }
        // Not comparable with this visibility
        if (visibility === v0_2.b_2.c) {
            return null
        }

        return if (visibility === v0_2.e_2.c ||
            visibility === v0_2.f_2.c
        ) {
            1
        } else {
            -1
        }
    }

    override fun b(): String {
        return "protected/*protected and package*/"
    }

    override fun c(): w0_2 {
        return v0_2.g_2.c
    }

    companion object {
        val PROTECTED_AND_PACKAGE = ProtectedAndPackageVisibility()
    }
}
