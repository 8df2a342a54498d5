package app.friday.feature.home

import java.time.Instant

/**
 * Everything the focus service needs to know about a session it is being asked to start.
 */
data class FocusStart(
    val taskId: String,
    val blockId: String?,
    val title: String,
    val start: Instant,
    val end: Instant,
    val started: Boolean,
) {
    // Leaves the title and started flag out.
    override fun toString(): String =
        "FocusStart(taskId=$taskId, blockId=$blockId, start=$start, end=$end)"
}
