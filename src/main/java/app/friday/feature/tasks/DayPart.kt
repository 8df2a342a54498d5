/*
 * Pairs an optional colour string with a float fraction.
 */
package app.friday.feature.tasks

data class DayPart(val colour: String?, val fraction: Float)
