package app.friday.domain.plan

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters

/**
 * The week's skip allowance, worked out on the phone so a skip can be taken offline and read
 * the same as the server would: a free reason is free while free days remain, anything else
 * counts. Weeks start on Monday.
 */
object SkipRules {
    /** What Friday says when a free reason takes a free day; one line per free reason. */
    val FREE_LINES: Map<SkipReason, String> = mapOf(
        SkipReason.Sick to "Rest up. This one's free.",
        SkipReason.Travel to "Safe travels. This one's free.",
    )

    /** The Monday of [day]'s week. */
    fun weekStart(day: LocalDate): LocalDate = day.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))

    /** Whether skipping for [reason] counts, given what [status] still allows. */
    private fun counts(reason: SkipReason, status: SkipStatus): Boolean = !reason.free || status.freeDaysLeft <= 0

    /** The offline skip for [reason]: whether it counts and the line for it. */
    fun offline(reason: SkipReason, status: SkipStatus): OfflineSkip {
        val counts = counts(reason, status)
        val line = if (counts) {
            // The skip is taken even with none left; the line says so.
            val left = (status.countedLeft - 1).coerceAtLeast(0)
            "Skipped. The day's yours. ${leftLabel(left)}."
        } else {
            FREE_LINES.getValue(reason)
        }
        return OfflineSkip(reason, counts, line)
    }

    /** What Friday asks before a skip that counts, while [skipsLeft] remain. */
    fun countedLines(skipsLeft: Int): List<String> = listOf(
        "This one counts. ${leftLabel(skipsLeft)}.",
        "One block instead? 25 minutes, then the day's yours.",
    )

    /** "2 skips left this week", "1 skip left this week", "No skips left this week". */
    fun leftLabel(skipsLeft: Int): String = when {
        skipsLeft <= 0 -> "No skips left this week"
        skipsLeft == 1 -> "1 skip left this week"
        else -> "$skipsLeft skips left this week"
    }
}
