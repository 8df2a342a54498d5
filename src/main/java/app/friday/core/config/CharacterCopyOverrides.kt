package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * Flat overrides for the character copy's global slots: the switch line and the intro line.
 * A `null` field keeps that slot's default.
 */
@Serializable
data class CharacterCopyOverrides(
    /** Line shown when the active character changes. */
    val switchHi: String? = null,
    /** The intro line. */
    val stageIntro: String? = null,
)
