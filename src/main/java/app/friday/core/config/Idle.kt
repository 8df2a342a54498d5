/*
 * Serializable idle settings; the active and rest blocks are required, while the other two fields
 * fall back to defaults.
 */
package app.friday.core.config

import kotlinx.serialization.Serializable

@Serializable
data class Idle(
    val activeWindowMs: Long = 20_000,
    val active: IdleActive,
    val rest: IdleRest,
    val maxDrawnFramePct: Double = 2.0,
)
