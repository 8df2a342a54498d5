/*
 * Holds a count's current value together with its minimum value.
 */
package app.friday.feature.tasks

internal data class CountSheet(val value: Int, val min: Int)
