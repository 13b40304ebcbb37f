package app.config.diagnostics

/**
 * Builds the textual description of [DiagnosticSettings]: the global level,
 * the migration level if any, and the level of each specific key.
 */
internal class ReportSummary(private val config: DiagnosticSettings) : () -> Array<String> {

    override fun invoke(): Array<String> {
        val result = mutableListOf<String>()
        result.add(config.globalLevel.text)
        config.migrationLevel?.let {
            // The marker comes before the level text, e.g. "under-migration:warn".
            result.add("under-migration:" + it.text)
        }
        // One "@key:level" entry per key, in map iteration order.
        config.specificLevels.forEach { (key, value) ->
            result.add("@$key:${value.text}")
        }
        return result.toTypedArray()
    }
}
