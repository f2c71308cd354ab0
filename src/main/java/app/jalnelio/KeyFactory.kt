package app.jalnelio

internal object KeyFactory {
    // One key per chain slot: a pipeline that stands twice in a chain keeps two states.
    fun key(index: Int, pipelineId: String): String = "$index:$pipelineId"
}
