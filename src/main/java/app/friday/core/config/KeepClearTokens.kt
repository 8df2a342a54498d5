/*
 * Serializable holder for a right value and a bottom value, both doubles.
 */
package app.friday.core.config

import kotlinx.serialization.Serializable

@Serializable
data class KeepClearTokens(val right: Double, val bottom: Double)
