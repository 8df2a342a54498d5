/*
 * A position, scale and alpha, with alpha fully opaque by default.
 */
package app.friday.feature.home

data class Perch(val x: Float, val y: Float, val scale: Float, val alpha: Float = 1f)
