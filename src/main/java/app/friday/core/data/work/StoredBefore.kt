package app.friday.core.data.work

import kotlinx.serialization.Serializable

/**
 * The undo "before" images, as read off [OutboxEntity.beforeJson].
 */
@Serializable
internal data class StoredBefore(
    val task: StoredTask? = null,
    val goal: StoredGoal? = null,
    val onDate: String? = null,
    val dayCount: Int = 0,
)
