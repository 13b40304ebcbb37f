package app.config.diagnostics

/**
 * The digits of a number literal together with its radix.
 */
internal data class NumberWithRadix(val number: String, val radix: Int)
