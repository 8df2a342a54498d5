/*
 * Serializable wander settings for the active idle state; all three lists are required because
 * none has a default.
 */
package app.friday.core.config

import kotlinx.serialization.Serializable

@Serializable
data class IdleActive(
    val wanderEveryMs: List<Long>,
    val wanderJitterDp: List<Double>,
    val wanderReturnMs: List<Long>,
)
