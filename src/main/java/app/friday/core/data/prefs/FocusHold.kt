package app.friday.core.data.prefs

import kotlinx.serialization.Serializable

/**
 * A hold that keeps the distracting [packages] blocked for block [blockId]
 * until [endMs].
 */
@Serializable
data class FocusHold(
    val blockId: String,
    val endMs: Long,
    val packages: Set<String>,
)
