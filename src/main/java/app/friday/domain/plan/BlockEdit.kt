package app.friday.domain.plan

import java.time.LocalTime

/** An edit to a plan block: move, remove or add. */
sealed interface BlockEdit {
    data class Move(val blockId: String, val start: LocalTime, val end: LocalTime) : BlockEdit
    data class Remove(val blockId: String) : BlockEdit
    /**
     * Add names a task; Move and Remove name an existing block.
     */
    data class Add(val taskId: String, val start: LocalTime, val end: LocalTime) : BlockEdit
}
