package app.text

/**
 * The pattern is compiled once, so every use of the object shares it.
 */
object Slugs {
    // Matches every character that is neither a letter nor a digit
    val nonAlphanumeric = Regex("[^\\p{L}\\p{Digit}]")
}
