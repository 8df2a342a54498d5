package app.friday.domain.plan

import java.time.LocalTime

/** One renderable row: a block ([block]) or a slot, possibly marked [maybe].
    Pure data; `:ui` only renders it. */
data class PlanRow(
    val block: Boolean,
    val start: String,
    val end: String,
    val title: String,
    val blockId: String? = null,
    val taskId: String? = null,
    /** Box accent: the goal colour as sent. */
    val goalColour: String? = null,
    val count: Int? = null,
    /** Indented detail line. Null = none. */
    val detail: String? = null,
    /** Optional flag on the row. */
    val flag: RowFlag? = null,
    /** "maybe" marker. */
    val maybe: Boolean = false,
) {
    /**
     * Text that doesn't parse as a wall-clock time gives null rather than throwing. The text is
     * parsed again on every read.
     */
    val startTime: LocalTime? get() = clock(start)
    val endTime: LocalTime? get() = clock(end)
}
