/*
 * Works out, for each result id, the median duration of its five most recent finished runs. Runs
 * that share a group key are first collapsed into one span.
 */
package app.jalnelio

internal object RunDurationStats {
    fun medianLastFiveByKey(results: List<PipelineResult>): Map<String, Long> {
        // Only PASSED and FAILED runs count, and each id group is non-empty, so median always gets
        // at least one value.
        val finished = results.filter { it.status == PipelineStatus.PASSED || it.status == PipelineStatus.FAILED }
        return finished.groupBy { it.id }.mapValues { g ->
            val ranges = g.value.collectTimeRanges().sortedBy { it.first }
            // Sorting by start lets takeLast keep the latest spans, even though singles are listed
            // before grouped spans.
            val last = ranges.takeLast(5)
            val durations = last.map { it.second - it.first }
            median(durations)
        }
    }

    // Results sharing a group key are merged into a single span (earliest start, latest end).
    private fun List<PipelineResult>.collectTimeRanges(): List<Pair<Long, Long>> {
        val groups = partition { it.groupKey != null }
        val grouped = groups.first.groupBy { it.groupKey!! }.values.map { runs ->
            runs.minOf { it.startMs } to runs.maxOf { it.endMs }
        }
        val singles = groups.second.map { it.startMs to it.endMs }
        return singles + grouped
    }

    private fun median(list: List<Long>): Long {
        val sorted = list.sorted()
        val mid = sorted.size / 2
        // An even count averages the two middle values with integer division, e.g. 10, 20, 30, 41
        // gives 25.
        return if (sorted.size % 2 == 1) sorted[mid] else (sorted[mid - 1] + sorted[mid]) / 2
    }
}
