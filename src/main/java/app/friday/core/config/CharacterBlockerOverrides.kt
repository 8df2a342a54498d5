/*
 * Groups copy and motion overrides; both default to fresh instances, so either key may be absent
 * when decoding.
 */
package app.friday.core.config

import kotlinx.serialization.Serializable

@Serializable
data class CharacterBlockerOverrides(
    val copy: CharacterBlockerCopyOverrides = CharacterBlockerCopyOverrides(),
    val motion: CharacterMotionOverrides = CharacterMotionOverrides(),
)
