package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * The mouth inside the face circle.
 */
@Serializable
data class Mouth(
    val w: Double,
    val h: Double,
    val radius: String,
    val fill: Boolean,
    val stroke: String? = null,
)
