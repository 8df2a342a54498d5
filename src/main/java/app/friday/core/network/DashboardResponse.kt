/*
 * Models the dashboard JSON payload, which carries events, tasks, per-section error maps, a
 * briefing and actions, all decoded with kotlinx.serialization.
 */
package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a payload that omits any section still decodes, and callers
 * must treat null as absent.
 */
@Serializable
data class DashboardResponse(
    val events: List<EventDto>? = null,
    val tasks: List<TaskDto>? = null,
    @SerialName("event_errors") val eventErrors: Map<String, String>? = null,
    @SerialName("task_errors") val taskErrors: Map<String, String>? = null,
    val briefing: BriefingDto? = null,
    val actions: List<ActionDto>? = null,
)
