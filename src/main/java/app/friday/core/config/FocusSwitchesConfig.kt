/*
 * Serializable switch, off by default when decoded input omits enabled.
 */
package app.friday.core.config

import kotlinx.serialization.Serializable

@Serializable
data class FocusSwitchesConfig(
    val enabled: Boolean = false,
)
