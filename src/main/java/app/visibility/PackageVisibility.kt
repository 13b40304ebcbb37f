package app.visibility

import u8.v0_2
import u8.w0_2

class PackageVisibility : w0_2 {
    constructor() : super("package", false)

    /**
     * Returns 0 for itself, 1 when the other visibility is one of the two listed in v0_2, and -1
     * for every other visibility.
     */
    override fun a(visibility: w0_2): Int? {
        if (this === visibility) {
            return 0
        }

        return if (visibility === v0_2.e_2.c ||
            visibility === v0_2.f_2.c
        ) {
            1
        } else {
            -1
        }
    }

    /**
     * Rendered as public with a marker comment, so the text carries the package meaning.
     */
    override fun b(): String {
        return "public/*package*/"
    }

    override fun c(): w0_2 {
        return v0_2.g_2.c
    }

    companion object {
        val PACKAGE = PackageVisibility()
    }
}
