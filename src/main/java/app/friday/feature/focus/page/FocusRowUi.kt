package app.friday.feature.focus.page

import java.time.Instant

/** One session row's facts. */
data class FocusRowUi(
    val id: String,
    val title: String?,
    val start: Instant,
    val end: Instant?,
    val minutes: Int,
    val deep: Boolean,
    val endedEarly: Boolean,
) {
    /** Omits the title. */
    override fun toString(): String =
        "FocusRowUi(id=$id, start=$start, end=$end, minutes=$minutes, deep=$deep, endedEarly=$endedEarly)"
}
