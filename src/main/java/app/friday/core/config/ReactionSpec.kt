package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * One reaction's timing data.
 *
 * [holdMs] is how long the reaction shows, in milliseconds.
 */
@Serializable
data class ReactionSpec(
    val holdMs: Long,
)
