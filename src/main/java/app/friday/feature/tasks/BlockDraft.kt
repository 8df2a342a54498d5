package app.friday.feature.tasks

import java.time.LocalTime

/** What the bar is drawn from and what it is enabled for. */
data class BlockDraft(
    val blockId: String?,
    val start: LocalTime,
    val end: LocalTime,
    val state: BlockState,
) {
    /**
     * Running allows only end edits; Ended and ReadOnly allow none.
     */
    val startEnabled get() = state == BlockState.Future
    val endEnabled get() = state == BlockState.Future || state == BlockState.Running
    val removable get() = state == BlockState.Future

    /** True when the end is not after the start. */
    val endBeforeStart get() = !end.isAfter(start)
}
