package app.friday.feature.notebook

import app.friday.core.data.notebook.DayStatus
import app.friday.core.data.notebook.DaySummary
import app.friday.domain.work.rules.DayRow

/**
 * The small mark of a day: the ring read from the page's own rows when there are any; otherwise
 * the server's summary, or nothing for a missed day or a summary without a count.
 */
sealed interface DayMark {
    /** The page read its own rows: [full] of [due] tasks are done. */
    data class Local(val shares: List<RingShare>, val full: Int, val due: Int) : DayMark

    /** The server's aggregate: a single slice of `done`/`of`. */
    data class Server(val done: Int, val of: Int) : DayMark {
        val shares: List<RingShare> get() = listOf(RingShare(colour = null, fraction = done.toFloat() / of))
    }

    companion object {
        fun of(summary: DaySummary, local: List<PageRow>?): DayMark? = when {
            // The page's own rows win over the server's summary, even on a missed day.
            !local.isNullOrEmpty() -> Local(
                shares = ringShares(local),
                full = local.count { it.state == DayRow.State.Done },
                due = local.size,
            )
            // A missed day without local rows shows no mark.
            summary.status == DayStatus.Missed -> null
            else -> {
                val done = summary.done
                val of = summary.of
                // A missing count or a zero total gives no mark rather than a division by zero.
                if (done != null && of != null && of > 0) {
                    // The clamp keeps the fraction in 0..1. For example, 7 done of 5 becomes 5 of
                    // 5, and -1 becomes 0.
                    Server(done = done.coerceIn(0, of), of = of)
                } else {
                    null
                }
            }
        }
    }
}
