/*
 * Time constants for usage math; the millisecond ones are file-private.
 */
package app.friday.core.model

const val HOURS_PER_DAY = 24
private const val MS_PER_MINUTE = 60_000L
private const val MS_PER_SECOND = 1_000L
