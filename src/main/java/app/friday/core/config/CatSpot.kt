/*
 * Serializable triple of Doubles x, base and head, each required when decoding, having no
 * defaults.
 */
package app.friday.core.config

import kotlinx.serialization.Serializable

@Serializable data class CatSpot(val x: Double, val base: Double, val head: Double)
