package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * A shelf spot; [jarWidth] and [x] fall back to their defaults when missing from serialized data.
 */
@Serializable
data class ShelfSpot(
    val x0: Double, val x1: Double, val y: Double,
    val jarWidth: Double = 0.0,
    val x: List<List<Double>> = emptyList(), val holds: Int,
)
