package app.friday.core.data.notebook

import java.time.LocalDate

/**
 * One ledger range: [days], and [nextBefore] is the older bound to send for the next page — null
 * once the days have run out.
 */
data class DaysPage(val days: List<DaySummary>, val nextBefore: LocalDate? = null)
