/*
 * Bundles four floats into an immutable data class with value equality and copying.
 */
package app.friday.core.character

internal data class Ears(
    val lx: Float,
    val ly: Float,
    val rx: Float,
    val ry: Float,
)
