/*
 * Serializable snapshot of tasks, goals, completions and progress, tagged with a sequence number.
 */
package app.friday.core.network

import kotlinx.serialization.Serializable

/**
 * Only seq is required; each list decodes as empty when its field is absent.
 */
@Serializable
data class WorkStateDto(
    val seq: Long,
    val tasks: List<WorkTaskDto> = emptyList(),
    val goals: List<GoalDto> = emptyList(),
    val completions: List<CompletionDto> = emptyList(),
    val progress: List<GoalProgressDto> = emptyList(),
)
