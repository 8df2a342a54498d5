package app.friday.feature.notebook

import app.friday.core.data.notebook.PhoneDay
import java.time.LocalDate

/**
 * The local shell of one day: its rows once they arrive, the phone's words, and whether
 * there is no work data for it.
 */
data class LocalDay(
    val day: LocalDate,
    val rows: List<PageRow>? = null,
    val phone: PhoneDay = PhoneDay.Unread,
    /** There is no work data for this day. */
    val noWorkData: Boolean = false,
) {
    /** The rows are still on their way. */
    val linesWait: Boolean get() = rows == null && !noWorkData
}
