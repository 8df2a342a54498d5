package app.friday.feature.focus.screen

import java.time.Instant

/**
 * A todo the setup can bind a session to, with the block it fell in and the minutes it names for
 * itself, if any.
 */
data class FocusTodo(
    val id: String,
    val title: String,
    val blockId: String? = null,
    val blockStart: Instant? = null,
    val blockEnd: Instant? = null,
    val minutes: Int? = null,
) {
    /** Leaves the title out. */
    override fun toString(): String = "FocusTodo(id=$id, blockId=$blockId, minutes=$minutes)"
}
