package app.friday.feature.notebook

import app.friday.core.data.notebook.DaySummary
import java.time.LocalDate

/** The notebook's two-pane branching, as pure functions of the state, so the layouts read one rule. */
object NotebookPanes {

    /** The day whose page the second pane should open on its own: the first listed day once the
     *  list has loaded; none on one pane, when a page is already open, or before the list loads. */
    fun dayToShow(ui: NotebookUi, twoPanes: Boolean): java.time.LocalDate? =
        when {
            !twoPanes || ui.page != null -> null       // one pane, or the reader already chose
            ui.daysLoad != Load.Loaded -> null          // nothing to show until the list lands
            else -> ui.days.firstOrNull()?.day
        }

    /** Where [day]'s row sits in the list, counting one leading row and a header row for each
     *  month up to it — the list index to scroll to; null when [day] isn't in [days]. */
    fun rowIndex(days: List<DaySummary>, day: java.time.LocalDate): Int? {
        // Rows start at the leading row's index; each day adds its own row, plus a header row when
        // its month changes. For example, March 1, March 2 and April 1 land at 2, 3 and 5.
        var row = 0
        // Null, so the first day always opens a header.
        var month: Pair<Int, Int>? = null
        for (d in days) {
            row++
            val m = d.day.year to d.day.monthValue
            // Year is part of the key, so the same month in different years gets separate headers.
            if (m != month) { row++; month = m }   // a new month starts with its header row
            if (d.day == day) return row
        }
        return null
    }

    /** Whether backing out on one pane closes a shown page back to the list: not on two panes,
     *  nor while the page is being edited, is direct, or is confirming a delete. */
    fun closeOnOnePane(ui: NotebookUi, twoPanes: Boolean): Boolean =
        ui.page?.shown == true && !ui.page.editing && !ui.page.direct && !twoPanes &&
            !ui.page.confirmDelete
}
