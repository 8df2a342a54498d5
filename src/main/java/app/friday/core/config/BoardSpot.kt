/*
 * Serializable x0–x1 and y0–y1 bounds plus holds; one defaults to null, so decoding may omit it.
 */
package app.friday.core.config

import kotlinx.serialization.Serializable

@Serializable data class BoardSpot(val x0: Double, val x1: Double, val y0: Double, val y1: Double, val one: SheetSpot? = null, val holds: Int)
