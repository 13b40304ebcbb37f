/*
 * A predicate that accepts every argument, null included, reachable through the shared INSTANCE.
 */
package app.config.diagnostics

internal class TruePredicate : (Any?) -> Boolean {

    override fun invoke(nothing: Any?): Boolean = true

    companion object {
        @JvmField val INSTANCE = TruePredicate()
    }
}
