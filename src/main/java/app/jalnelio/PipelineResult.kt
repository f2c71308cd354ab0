/*
 * Holds one pipeline run's id, outcome, start and end milliseconds, and optional group key.
 */
package app.jalnelio

internal data class PipelineResult(
    val id: String,
    val status: PipelineStatus,
    val startMs: Long,
    val endMs: Long,
    val groupKey: String? = null,
)
