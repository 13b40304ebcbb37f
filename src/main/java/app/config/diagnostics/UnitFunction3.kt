/*
 * A three-argument function that ignores its arguments and returns Unit, available as the shared
 * INSTANCE.
 */
package app.config.diagnostics

internal class UnitFunction3 : (Any?, Any?, Any?) -> Unit {

    companion object {
        @JvmField val INSTANCE = UnitFunction3()
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        // do nothing
    }
}
