/*
 * Describes one plan row decoded with kotlinx.serialization, where three JSON keys use snake_case
 * names.
 */
package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only kind, start, end and title are required; any other key that is absent falls back to null,
 * or to false for maybe.
 */
@Serializable
data class PlanRowDto(
    val kind: String,
    val start: String,
    val end: String,
    val title: String,
    @SerialName("block_id") val blockId: String? = null,
    @SerialName("task_id") val taskId: String? = null,
    @SerialName("goal_colour") val goalColour: String? = null,
    val count: Int? = null,
    val why: String? = null,
    val detail: String? = null,
    val flag: String? = null,
    val maybe: Boolean = false,
)
