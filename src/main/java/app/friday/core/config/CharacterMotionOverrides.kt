/*
 * Optional hop duration override in milliseconds; null keeps the presence default.
 */
package app.friday.core.config

import kotlinx.serialization.Serializable

@Serializable
data class CharacterMotionOverrides(val hopMs: Int? = null)
