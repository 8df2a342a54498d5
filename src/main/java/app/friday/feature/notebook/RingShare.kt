/*
 * Pairs an optional colour string with a float fraction.
 */
package app.friday.feature.notebook

data class RingShare(
    val colour: String?,
    val fraction: Float,
)
