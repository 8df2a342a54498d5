package app.friday.core.usage

/**
 * Today's live usage figures.
 *
 *  - [activeMs]   : active time in milliseconds.
 *  - [opensBefore]: count of opens, used as an offset.
 */
data class LiveUsageToday(val activeMs: Long, val opensBefore: Int)
