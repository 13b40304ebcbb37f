package app.config.diagnostics

/**
 * Level at which a diagnostic is reported; [text] is its textual form.
 */
public enum class ReportLevel(val text: String) {
    /**
     * text is what ReportSummary writes for each level, e.g. "warn".
     */
    IGNORE("ignore"),
    WARN("warn"),
    STRICT("strict"),
}
