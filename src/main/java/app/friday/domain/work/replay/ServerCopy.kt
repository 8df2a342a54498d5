package app.friday.domain.work.replay

import app.friday.domain.work.Completion
import app.friday.domain.work.Goal
import app.friday.domain.work.GoalProgress
import app.friday.domain.work.Task
import app.friday.domain.work.TaskId
import java.time.Instant
import java.time.LocalDate

/**
 * What the server said the world is.
 */
data class ServerCopy(
    val tasks: List<Task>,
    val goals: List<Goal>,
    val completions: List<Completion>,
    val progress: List<GoalProgress>,
    /**
     * Time of each tick, keyed by task and day.
     */
    val tickedAt: Map<Pair<TaskId, LocalDate>, Instant> = emptyMap(),
    /**
     * Whether this copy holds loaded data; false for [Empty].
     */
    val loaded: Boolean = true,
) {
    /**
     * `loaded = false` keeps [Empty] unequal to a loaded copy whose lists are all empty, so
     * "nothing loaded yet" and "server returned nothing" stay distinct.
     */
    companion object {
        /**
         * The copy before anything was loaded.
         */
        val Empty = ServerCopy(emptyList(), emptyList(), emptyList(), emptyList(), loaded = false)
    }
}
