/*
 * Serializable action settings: a required kind and label, plus optional reply, reaction and
 * hide-day values.
 */
package app.friday.core.config

import kotlinx.serialization.Serializable

@Serializable
data class ActionSpec(
    val kind: String,
    val label: String,
    val reply: String? = null,
    val react: ReactionId? = null,
    val hideDays: Int? = null,
)
