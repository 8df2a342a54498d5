package app.friday.feature.notebook

import app.friday.core.data.notebook.DaySummary
import app.friday.core.data.notebook.Notes
import java.time.LocalDate

/** Everything the notebook screen draws. */
data class NotebookUi(
    val tab: NotebookTab = NotebookTab.Days,
    val notes: Notes? = null,
    val notesLoad: Load = Load.Loading,
    val days: List<DaySummary> = emptyList(),
    val daysLoad: Load = Load.Loading,
    /** The cursor for the next older page of days, or `null` when there is none. */
    val nextBefore: LocalDate? = null,
    /** A further page is fetching. */
    val loadingMore: Boolean = false,
    /** The last further-page fetch failed. */
    val moreFailed: Boolean = false,
    val page: PageUi? = null,
    val sheet: NotebookSheet? = null,
    val toast: NotebookToast? = null,
    val picking: Boolean = false,
    val today: LocalDate = LocalDate.MIN,
    /** The local [LocalDay], or `null` until it is known. */
    val local: LocalDay? = null,
    /** Day marks keyed by date. Empty by default. */
    val marks: Map<LocalDate, DayMark> = emptyMap(),
)
