package app.friday.core.data.prefs

import kotlinx.serialization.Serializable

/**
 * One Room moment shown to the user, persisted as a single record.
 * [unit], [day] and [mask] are optional and fall back to their defaults when absent.
 */
@Serializable
data class RoomShown(
    val units: Int,
    val reached: Boolean,
    val unit: Int = 1,
    val day: Long? = null,
    val mask: Int = 0,
)
