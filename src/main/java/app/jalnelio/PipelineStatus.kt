/*
 * Lists the four states a chain slot or run result can hold.
 */
package app.jalnelio

internal enum class PipelineStatus { RUNNING, PASSED, SKIPPED, FAILED }
