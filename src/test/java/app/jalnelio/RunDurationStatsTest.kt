/*
 * Checks how medianLastFiveByKey turns run results into a median duration per id, covering counted
 * statuses, group spans, the five-span window and even counts.
 */
package app.jalnelio

import app.jalnelio.PipelineStatus.*
import kotlin.test.Test
import kotlin.test.assertEquals

class RunDurationStatsTest {
    private fun median(vararg results: PipelineResult) = RunDurationStats.medianLastFiveByKey(results.toList())

    @Test
    fun mediansAreOfDurations() {
        assertEquals(mapOf("x" to 200L), median(PipelineResult("x", PASSED, 0, 100), PipelineResult("x", FAILED, 200, 500)))
    }

    @Test
    fun onlyPassedAndFailedResultsCount() {
        val stats = median(
            PipelineResult("x", PASSED, 0, 100),
            PipelineResult("x", SKIPPED, 0, 900),
            PipelineResult("x", RUNNING, 0, 900),
            PipelineResult("y", SKIPPED, 0, 10),
        )
        // Only the PASSED run counts, so y, having none, gets no entry.
        assertEquals(mapOf("x" to 100L), stats)
    }

    @Test
    fun resultsSharingAGroupKeyMakeOneSpan() {
        // Both runs in group g form one span from the earliest start, 0, to the latest end, 50.
        val stats = median(PipelineResult("x", PASSED, 10, 50, "g"), PipelineResult("x", FAILED, 0, 30, "g"))
        assertEquals(mapOf("x" to 50L), stats)
    }

    @Test
    fun onlyTheFiveLatestStartingSpansCount() {
        // Durations by start: 1000 (oldest), then 10, 20, 30, 40, 50; the oldest drops out.
        val durations = listOf(1000L, 10, 20, 30, 40, 50)
        val results = durations.mapIndexed { i, d -> PipelineResult("x", PASSED, i * 10_000L, i * 10_000L + d) }
        // Input comes newest first, so the window follows start times; durations 10 to 50 have
        // median 30.
        assertEquals(mapOf("x" to 30L), median(*results.reversed().toTypedArray()))
    }

    @Test
    fun anEvenCountTakesTheIntegerMeanOfTheMiddleValues() {
        val stats = median(PipelineResult("x", PASSED, 0, 1), PipelineResult("x", PASSED, 0, 2))
        // (1 + 2) / 2 truncates to 1.
        assertEquals(mapOf("x" to 1L), stats)
    }
}
