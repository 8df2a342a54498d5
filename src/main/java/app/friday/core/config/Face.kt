/*
 * Immutable serializable record of numeric face parameters, a Mouth value and a cheeks flag.
 */
package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * The serialization plugin also needs a serializer for the Mouth property's type.
 */
@Serializable
data class Face(
    val rise: Double, val tilt: Double, val scaleY: Double,
    val lidTop: Double, val lidAngle: Double, val lidBottom: Double,
    val eyeScale: Double, val mouth: Mouth, val cheeks: Boolean,
)
