/*
 * Exposes a single process-wide object that can serve as a shared monitor.
 */
package app.sync

object Locks {
    val lock = Any()
}
