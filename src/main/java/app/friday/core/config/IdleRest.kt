/*
 * Serializable settings giving blink and glance each a list of millisecond values and a frame
 * count.
 */
package app.friday.core.config

import kotlinx.serialization.Serializable

@Serializable
data class IdleRest(
    val blinkEveryMs: List<Long>,
    val blinkFrames: Int,
    val glanceEveryMs: List<Long>,
    val glanceFrames: Int,
)
