package app.friday.core.usage

import kotlinx.serialization.Serializable

/**
 * An activity, identified by package and class.
 */
@Serializable
data class ResumedActivity(
    val packageName: String,
    val className: String,
)
