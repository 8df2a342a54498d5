/*
 * Serializable lock-now settings, with every value in minutes.
 */
package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * Defaults are presets of 60 and 120, a picker step of 15, and a range of 15 to 1440.
 */
@Serializable
data class BlockerLockNow(
    val optionsMin: List<Int> = listOf(60, 120),
    val pickStepMin: Int = 15,
    val pickMinAheadMin: Int = 15,
    val pickMaxAheadMin: Int = 1440,
)
