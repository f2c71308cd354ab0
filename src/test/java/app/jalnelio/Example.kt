/*
 * Builds a three-step chain state and a list of run results, then prints what JalneLioState and
 * RunDurationStats derive from them.
 */
package app.jalnelio

fun main() {
    val ids = listOf("build", "test", "deploy")
    // Index 2 points at deploy, which has no entry in pipelineStates, and only build is PASSED, so
    // countPassed prints 1.
    val state = JalneLioState(
        chainId = "c1",
        chainName = "release",
        pipelineIds = ids,
        currentIndex = 2,
        pipelineStates = mapOf(
            KeyFactory.key(0, "build") to PipelineStatus.PASSED,
            KeyFactory.key(1, "test") to PipelineStatus.SKIPPED,
        ),
    )
    println("currentPipelineId = ${state.currentPipelineId}")
    println("countPassed = ${state.countPassed()}")
    println("computeStatus = ${state.computeStatus()}")
    // Counts for the same id add up, giving a to 5 and b to 1.
    val merged = state.withMergedWatcherHits(mapOf("a" to 2), mapOf("a" to 3, "b" to 1))
    println("watcherHitCounts = ${merged.watcherHitCounts}")
    val results = listOf(
        PipelineResult("build", PipelineStatus.PASSED, 0, 100),
        PipelineResult("build", PipelineStatus.FAILED, 200, 500),
        PipelineResult("test", PipelineStatus.PASSED, 0, 50, groupKey = "g"),
        PipelineResult("test", PipelineStatus.PASSED, 40, 120, groupKey = "g"),
    )
    // The build runs last 100 and 300 ms, so the median is 200; the test runs share group g and
    // form one span from 0 to 120.
    println("medianLastFiveByKey = ${RunDurationStats.medianLastFiveByKey(results)}")
}
