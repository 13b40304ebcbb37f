package callback

/** Receives the one result of a sheet, dialog or screen. */
fun interface ResultCallback<T> {
    /**
     * A fun interface, so a Kotlin lambda can stand in for it.
     */
    fun onResult(result: T)
}
