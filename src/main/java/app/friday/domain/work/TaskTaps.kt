package app.friday.domain.work

import app.friday.domain.work.rules.Taps
import app.friday.domain.work.rules.countAfter
import app.friday.domain.work.rules.isDone
import app.friday.domain.work.rules.shownCount
import java.time.LocalDate
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Sends task taps one at a time through a [beforeSend][send] check and waits for the view to show each change.
 *
 * One mutex makes the next command be chosen from a view already containing the previous command,
 * unless the settle wait timed out.
 */
class TaskTaps(
    private val work: WorkRepository,
    private val today: () -> LocalDate,
    private val settleMs: Long = SETTLE_MS,
) {
    private val lock = Mutex()

    suspend fun tap(id: TaskId, beforeSend: suspend (TapPlan) -> Boolean = { true }): SentTap? =
        send(id, beforeSend) { task, view, today -> Taps.next(task, view, today) }

    /** Picks a command with [pick], passes it through [beforeSend] and dispatches it. */
    suspend fun send(
        id: TaskId,
        beforeSend: suspend (TapPlan) -> Boolean = { true },
        pick: (Task, WorkView, LocalDate) -> WorkCommand?,
    ): SentTap? = lock.withLock {
        // Read once so the pick and the command use the same date.
        val today = today()
        val view = work.view.first()
        val task = view.task(id) ?: return null
        val command = pick(task, view, today) ?: return null
        val plan = TapPlan(task, view, command)
        if (!beforeSend(plan)) return null
        // A null dispatch sends nothing, so there is no settle wait.
        val op = work.dispatch(command) ?: return null
        // A timeout is ignored and the tap is still returned, so the lock is released and the next
        // pick may see a view without this change.
        withTimeoutOrNull(settleMs) { work.view.first { returned -> shows(returned, command, view) } }
        SentTap(task, view, command, op)
    }

    /** Whether [returned] already reflects [command], compared with the view [before] it was sent. */
    private fun shows(returned: WorkView, command: WorkCommand, before: WorkView): Boolean = when (command) {
        is WorkCommand.CompleteTask -> {
            val task = returned.task(command.id)
            // A task gone from the view counts as settled.
            task == null || returned.isDone(task, command.onDate) ||
                returned.shownCount(task, command.onDate) == before.countAfter(task, command)
        }
        is WorkCommand.ReopenTask -> {
            val task = returned.task(command.id)
            // Settled once the task is not done and either it was missing or not done before, or
            // its count for that date dropped.
            task == null || (!returned.isDone(task, command.onDate) &&
                (before.task(command.id)?.let { before.isDone(it, command.onDate) } ?: true ||
                    returned.countOn(command.id, command.onDate) < before.countOn(command.id, command.onDate)))
        }
        else -> true
    }

    private companion object {
        const val SETTLE_MS = 500L
    }
}
