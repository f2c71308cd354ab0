/*
 * Holds an immutable snapshot of one chain run: the ordered pipeline ids, a cursor into them,
 * per-pipeline status, timing, log and report maps, and watcher hit counts. Updates return new
 * copies, and computeStatus works out the chain's overall outcome from the per-pipeline statuses
 * and endTimeMs.
 */
package app.jalnelio

import ge.devtool.app.a11y.model.AccessibilityScanResult

internal data class JalneLioState(
    val chainId: String,
    val chainName: String,
    val pipelineIds: List<String>,
    val currentIndex: Int = 0,
    val pipelineStates: Map<String, PipelineStatus> = emptyMap(),
    val pipelineStartTimes: Map<String, Long> = emptyMap(),
    val pipelineEndTimes: Map<String, Long> = emptyMap(),
    val pipelineLogs: Map<String, List<String>> = emptyMap(),
    val pipelineReportPaths: Map<String, String> = emptyMap(),
    val startTimeMs: Long = System.currentTimeMillis(),
    val endTimeMs: Long = 0L,
    val accessibilityReports: Map<String, AccessibilityScanResult> = emptyMap(),
    val activePipelineIds: Set<String> = emptySet(),
    val activeNestedChainIds: Set<String> = emptySet(),
    val coverageKey: String? = null,
    val reportRootPath: String? = null,
    val watcherHitCounts: Map<String, Int> = emptyMap(),
) {
    /**
     * Null once currentIndex is negative or past the last id.
     */
    val currentPipelineId: String? get() = pipelineIds.getOrNull(currentIndex)
    fun countPassed(): Int = pipelineStates.count { it.value == PipelineStatus.PASSED }
    fun computeStatus(): PipelineStatus {
      // The chain counts as done only when every position has a terminal status under the key that
      // KeyFactory.key builds from its index and id; an empty id list is never done.
      val allDone = pipelineIds.isNotEmpty() && pipelineIds.indices.all { i ->
        val status = pipelineStates[KeyFactory.key(i, pipelineIds[i])]
        status in setOf(PipelineStatus.PASSED, PipelineStatus.SKIPPED, PipelineStatus.FAILED)
      }
      // An unfinished chain reports RUNNING until endTimeMs is set; after that it falls through to
      // FAILED.
      if (!allDone && endTimeMs == 0L) return PipelineStatus.RUNNING
      if (pipelineStates.any { it.value == PipelineStatus.FAILED }) return PipelineStatus.FAILED
      // For example, PASSED and SKIPPED give PASSED, while two SKIPPED give SKIPPED.
      if (allDone) return if (countPassed() > 0) PipelineStatus.PASSED else PipelineStatus.SKIPPED
      return PipelineStatus.FAILED
    }

    /**
     * Sums the counts per id from both maps, e.g. {x:2} and {x:3, y:1} give {x:5, y:1}; the result
     * replaces watcherHitCounts, whose current value is not read here.
     */
    fun withMergedWatcherHits(existing: Map<String, Int>, incoming: Map<String, Int>): JalneLioState {
      val merged = existing.toMutableMap()
      incoming.forEach { (id, count) -> merged[id] = (merged[id] ?: 0) + count }
      return copy(watcherHitCounts = merged)
    }
}
