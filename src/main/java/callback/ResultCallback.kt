package callback

/** Receives the one result of a sheet, dialog or screen (also imported as xb.ResultCallback). */
fun interface ResultCallback<T> {
    fun onResult(result: T)
}
