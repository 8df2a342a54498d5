/*
 * Pairs a total of active milliseconds with a count of opens.
 */
package app.friday.domain.blocker

data class UsageToday(
    val activeMs: Long,
    val opensBefore: Int,
)
