/*
 * Checks JalneLioState's derived values on chains built from ids and per-slot statuses: current id
 * lookup, passed count, overall status and watcher-hit merging.
 */
package app.jalnelio

import app.jalnelio.PipelineStatus.*
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class JalneLioStateTest {
    /**
     * Null slots get no map entry; the rest are keyed by slot index and id through KeyFactory.
     */
    private fun chain(ids: List<String>, vararg slots: PipelineStatus?, endTimeMs: Long = 0L) = JalneLioState(
        chainId = "c",
        chainName = "chain",
        pipelineIds = ids,
        pipelineStates = slots.withIndex().filter { it.value != null }
            .associate { KeyFactory.key(it.index, ids[it.index]) to it.value!! },
        endTimeMs = endTimeMs,
    )

    private val abc = listOf("a", "b", "c")

    @Test
    fun currentPipelineIdIsTheIdAtCurrentIndexAndNullPastTheEnd() {
        assertEquals("b", chain(abc).copy(currentIndex = 1).currentPipelineId)
        assertNull(chain(abc).copy(currentIndex = 3).currentPipelineId)
    }

    @Test
    fun countPassedCountsPassedStates() {
        assertEquals(2, chain(abc, PASSED, FAILED, PASSED).countPassed())
    }

    @Test
    fun computeStatusFollowsTheSlots() {
        // A slot without a state keeps the chain RUNNING, and any FAILED slot makes it FAILED;
        // PASSED with SKIPPED gives PASSED, and all SKIPPED gives SKIPPED.
        assertEquals(RUNNING, chain(abc, PASSED, null, null).computeStatus())
        assertEquals(FAILED, chain(abc, PASSED, FAILED, SKIPPED).computeStatus())
        assertEquals(PASSED, chain(abc, PASSED, SKIPPED, SKIPPED).computeStatus())
        assertEquals(SKIPPED, chain(abc, SKIPPED, SKIPPED, SKIPPED).computeStatus())
        // A non-zero end time with unfilled slots gives FAILED.
        assertEquals(FAILED, chain(abc, PASSED, null, null, endTimeMs = 5L).computeStatus())
        assertEquals(RUNNING, chain(emptyList()).computeStatus())
        // Repeated ids keep separate slots: only 0:a is set, so 1:a is missing.
        assertEquals(RUNNING, chain(listOf("a", "a"), PASSED).computeStatus())
    }

    @Test
    fun withMergedWatcherHitsSumsPerIdAndKeepsTheRest() {
        val state = chain(abc, PASSED).copy(currentIndex = 1)
        val merged = state.withMergedWatcherHits(mapOf("a" to 2), mapOf("a" to 3, "b" to 1))
        assertEquals(mapOf("a" to 5, "b" to 1), merged.watcherHitCounts)
        // Putting the old counts back must give an equal state, so nothing else changed.
        assertEquals(state, merged.copy(watcherHitCounts = state.watcherHitCounts))
    }
}
