package app.friday.feature.goals

import androidx.compose.ui.focus.FocusRequester
import app.friday.domain.work.TaskId

/** Focus requesters for the add row and for each task row. */
class PageFocus {
    val add = FocusRequester()
    private val rows = HashMap<TaskId, FocusRequester>()

    /**
     * Cached per id, so repeated calls return the same requester.
     */
    fun row(id: TaskId): FocusRequester = rows.getOrPut(id) { FocusRequester() }

    /**
     * Any key but ADD is taken as a task id.
     */
    fun of(to: String): FocusRequester = if (to == ADD) add else row(TaskId(to))

    companion object {
        // The add row's key.
        const val ADD = "+add"
    }
}
