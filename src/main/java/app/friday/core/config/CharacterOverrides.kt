/*
 * Groups copy, blocker and per-mood overrides; moods absent from the map keep their presence
 * defaults.
 */
package app.friday.core.config

import kotlinx.serialization.Serializable

@Serializable
data class CharacterOverrides(
    val copy: CharacterCopyOverrides = CharacterCopyOverrides(),
    val blocker: CharacterBlockerOverrides = CharacterBlockerOverrides(),
    val moods: Map<MoodId, CharacterMoodOverrides> = emptyMap(),
)
