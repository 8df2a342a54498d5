package app.friday.feature.tasks

import app.friday.domain.work.TaskId
import java.time.LocalDate

/**
 * Everything the Tasks surface shows in a frame: the summary, today's rows, anytime and
 * later rows, the folds, the open sheet and one-shot messages. [day] is the plan's day.
 */
data class TasksUi(
    /** False until the week has loaded; [addEnabled] follows it. */
    val loaded: Boolean,
    val summary: Summary,
    /** Today's tasks. */
    val today: List<RowUi>,
    /** The done fold, if any. */
    val doneFold: DoneFold?,
    /** Anytime work. */
    val anytime: List<RowUi>,
    /** Later rows of the plan. */
    val later: List<RowUi>,
    /** Fold of repeating tasks; `null` when there is none. */
    val repeatsFold: RepeatsFold?,
    /** True when there are no rows to show. */
    val empty: Boolean,
    val goals: GoalChoices,
    /** Task to highlight, if any. */
    val flash: TaskId?,
    /** A row to bring into view once, if any. */
    val scrollTo: ScrollTarget? = null,
    /** One-shot message; `null` on most frames. */
    val toast: ToastUi?,
    /** The open sheet, if any. */
    val sheet: SheetUi?,
    /** The plan's day; `null` in the [Empty] placeholder. */
    val day: LocalDate? = null,
    /** Whether row times use 24-hour labels; `null` in the [Empty] placeholder. */
    val use24Hour: Boolean? = null,
    /** The yesterday fold, if any. */
    val yesterday: YesterdayUi? = null,
) {
    /** The add FAB is actionable only once the week has loaded. */
    val addEnabled: Boolean get() = loaded

    /**
     * Empty relies on the defaults for scrollTo, day, use24Hour and yesterday, so all four are
     * null here. Anything drawing this frame must cope with a null day and hour format before the
     * first load. Since loaded is false, addEnabled is false too. A new constructor parameter
     * without a default must also be set in this placeholder.
     */
    companion object {
        /** The frame before anything has loaded: nothing in the summary, no rows, and [empty] is true. */
        val Empty = TasksUi(
            loaded = false,
            summary = Summary(SummaryLine.NothingYet, 0, 0, 0, null),
            today = emptyList(),
            doneFold = null,
            anytime = emptyList(),
            later = emptyList(),
            repeatsFold = null,
            empty = true,
            goals = GoalChoices(emptyList()),
            flash = null,
            toast = null,
            sheet = null,
        )
    }
}
