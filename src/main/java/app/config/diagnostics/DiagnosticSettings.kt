/*
 * Holds a global and an optional migration report level, derives whether both are ignored, and
 * lazily builds its text summary by passing itself to ReportSummary.
 */
package app.config.diagnostics

class DiagnosticSettings(
    val globalLevel: ReportLevel,
    val migrationLevel: ReportLevel?
) {
    val specificLevels = mapOf<String, ReportLevel>()
    val enabled = true
    val defaultLevel = ReportLevel.WARN

    // Textual form of these settings, built on first use
    private val summary by lazy(ReportSummary(this))

    /**
     * A null migration level, as in DEFAULT, makes this false even when the global level is
     * IGNORE.
     */
    val isIgnoringAll = globalLevel == ReportLevel.IGNORE && migrationLevel == ReportLevel.IGNORE
    val isDisabled = isIgnoringAll

    companion object {
        @JvmField val DEFAULT = DiagnosticSettings(ReportLevel.WARN, null)
        @JvmField val IGNORE_ALL = DiagnosticSettings(ReportLevel.IGNORE, ReportLevel.IGNORE)
        @JvmField val STRICT = DiagnosticSettings(ReportLevel.STRICT, ReportLevel.STRICT)
    }
}
