package app.friday.feature.home

import app.friday.core.designsystem.components.TodoRing
import app.friday.domain.work.rules.MetaPart

/** One row's view of a live task. */
data class TaskRowUi(
    val key: String,
    val title: String,
    val meta: MetaPart?,
    val late: Boolean,
    val count: Int,
    val doneCount: Int,
    val oneOff: Boolean,
    /** The governing goal's line and its colour, if any. */
    val goal: String? = null,
    val goalColour: String? = null,
) {
    /** The ring this row draws. */
    val ring: TodoRing get() = TodoRing(count, doneCount, oneOff)

    /** True only at full completion. */
    val done: Boolean get() = ring.complete
}
