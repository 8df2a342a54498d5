package app.friday.feature.goals

import app.friday.domain.work.rules.RefusalKind
import app.friday.feature.tasks.ToastMessage
import java.time.LocalDate

/**
 * One typed Goals-screen message, carried to the composer as a [GoalsToast].
 *
 * Each message stays raw ([LocalDate], strings, counts, a [ToastMessage]) and
 * the screen renders the localised text at its call site. Every variant
 * carries every parameter its text uses.
 */
sealed interface GoalsMessage {
    /** A task linked to [goal]; [number] identifies the link. */
    data class Linked(val goal: String, val number: Int) : GoalsMessage

    /** A link landed on an open goal. */
    data object LinkedOpen : GoalsMessage

    /** A card's tick: [task] done [done] of [of]. */
    data class Count(val task: String, val done: Int, val of: Int) : GoalsMessage

    /** A task marked done. */
    data class Done(val task: String) : GoalsMessage

    /** A task reopened. */
    data class Reopened(val task: String) : GoalsMessage

    /** A task-level result, as a [ToastMessage]. */
    data class Task(val message: ToastMessage) : GoalsMessage

    /** A goal edit saved. */
    data class Saved(val title: String) : GoalsMessage

    /** A goal was added. */
    data class GoalAdded(val title: String) : GoalsMessage

    /** A goal was archived. */
    data class Archived(val title: String) : GoalsMessage

    /** Nothing due on [day]. */
    data class NothingDue(val day: LocalDate) : GoalsMessage

    /** A rules refusal of the given [kind]. */
    data class Refused(val kind: RefusalKind) : GoalsMessage

    /** An undo that could not be completed. */
    data object UndoFailed : GoalsMessage
}
