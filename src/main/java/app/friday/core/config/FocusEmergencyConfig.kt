/*
 * Holds a serializable daily maximum that defaults to 1 when decoded data omits it.
 */
package app.friday.core.config

import kotlinx.serialization.Serializable

@Serializable
data class FocusEmergencyConfig(val maxPerDay: Int = 1)
