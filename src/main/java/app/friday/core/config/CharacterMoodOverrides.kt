package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * Flat per-mood overrides for the character copy: the idle tap lines and the mood label's two lines.
 * A `null` field keeps that slot's default.
 */
@Serializable
data class CharacterMoodOverrides(
    /** Idle tap lines. */
    val tapLines: List<String>? = null,
    /** The lead line. */
    val lead: String? = null,
    /** Plain-text variant of the lead line. */
    val leadPlain: String? = null,
)
