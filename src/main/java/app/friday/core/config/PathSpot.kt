/*
 * Serializable record of x values, a base, potWidth and holds.
 */
package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * Decoding uses potWidth 0.0 when the field is absent.
 */
@Serializable
data class PathSpot(
    val x: List<Double>,
    val base: Double,
    val potWidth: Double = 0.0,
    val holds: Int,
)
