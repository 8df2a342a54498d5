/*
 * Serializable spot holding x and y coordinates plus a width.
 */
package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * No defaults, so decoding requires all three fields.
 */
@Serializable
data class SheetSpot(val x: Double, val y: Double, val width: Double)
