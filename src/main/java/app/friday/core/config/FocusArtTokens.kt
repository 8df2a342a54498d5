/*
 * Holds serializable art asset names for a focus scene, with day and night backdrops, a body image
 * per pose and a tail, each defaulting when absent.
 */
package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * A decoded body map replaces the whole default map, so any pose it omits has no entry.
 */
@Serializable
data class FocusArtTokens(
    val day: String = "countryside_focus_clearing_day",
    val night: String = "countryside_focus_clearing_night",
    val body: Map<String, String> = mapOf(
        "open" to "countryside_focus_her_open",
        "closed" to "countryside_focus_her_closed",
        "peek" to "countryside_focus_her_peek",
        "happy" to "countryside_focus_her_happy",
    ),
    val tail: String = "countryside_focus_her_tail",
)
