/*
 * Declares a private file-level constant with the value 15, typed Long.
 */
package app.friday.core.data.chat

private const val AVAILABILITY_GAP_MIN = 15L
