/*
 * Carries a sequence number with lists of tasks, goals, completions and progress for
 * serialization.
 */
package app.friday.core.network

import kotlinx.serialization.Serializable

/**
 * Each list defaults to empty, so input missing that key still decodes.
 */
@Serializable
data class ChangesDto(
    val seq: Long,
    val tasks: List<WorkTaskDto> = emptyList(),
    val goals: List<GoalDto> = emptyList(),
    val completions: List<CompletionDto> = emptyList(),
    val progress: List<GoalProgressDto> = emptyList(),
)
