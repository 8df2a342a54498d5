package app.friday.feature.notebook

import app.friday.core.data.notebook.PhoneDay
import java.time.LocalDate

/**
 * The page's reading of one day: its numbers, the page's rows, today, and whether the lines
 * still wait before the body is shown.
 */
class DayLocal(
    val numbers: DayNumbers = DayNumbers.of(null, PhoneDay.Unread, today = false, budgetMinutes = null),
    val rows: List<PageRow>? = null,
    val today: LocalDate = LocalDate.MIN,
    val linesWait: Boolean = false,
) {
    /** The body shows while editing, or once the lines no longer wait. */
    fun bodyShows(page: PageUi): Boolean =
        page.editing || !linesWait

    companion object {
        /** Builds the reading from the state's local slot when that slot holds [day]. */
        fun of(day: LocalDate, state: NotebookUi, budgetMinutes: Int?): DayLocal {
            // A slot that holds another day is ignored, as if nothing had been read.
            val local = state.local?.takeIf { it.day == day }
            // Rows stay null (unread) unless the slot has rows, or says there is no work data, in
            // which case they are an empty list. Without a matching slot, the lines wait.
            return DayLocal(
                numbers = DayNumbers.of(
                    rows = local?.rows ?: emptyList<PageRow>().takeIf { local?.noWorkData == true },
                    phone = local?.phone ?: PhoneDay.Unread,
                    today = day == state.today,
                    budgetMinutes = budgetMinutes,
                ),
                rows = local?.rows,
                today = state.today,
                linesWait = local?.linesWait ?: true,
            )
        }
    }
}
