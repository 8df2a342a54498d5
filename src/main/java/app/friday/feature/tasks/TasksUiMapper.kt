package app.friday.feature.tasks

import app.friday.domain.work.Goal
import app.friday.domain.work.GoalKind
import app.friday.domain.work.Task
import app.friday.domain.work.TaskId
import app.friday.domain.work.WorkView
import app.friday.domain.work.rules.DayRows
import app.friday.domain.work.rules.GoalStatus
import app.friday.domain.work.rules.MetaContext
import app.friday.domain.work.rules.MetaPart
import app.friday.domain.work.rules.RowMeta
import app.friday.domain.work.rules.TaskSections
import app.friday.domain.work.rules.isDone
import app.friday.domain.work.rules.isDueOn
import app.friday.domain.work.rules.lateDays
import app.friday.domain.work.rules.shownCount
import java.time.LocalDate
import java.time.temporal.ChronoUnit

/**
 * Builds the Tasks UI from a [WorkView]. The sections, row meta and "move to tomorrow" affordance come
 * from the [TaskSections] / [RowMeta] / [MoveTomorrow] rules.
 *
 * The view is **folded through the optimistic overlay first** ([holding]): a pending-save mark lives in
 * [LocalUi], not [WorkView], so without this a toggled ring or a just-deleted task would snap back
 * until the server confirmed.
 */
object TasksUiMapper {

    /** Most meta parts a row keeps when a plan time leads. */
    private const val MAX_PARTS = 3

    fun map(
        work: WorkView,
        today: Today,
        local: LocalUi,
        waiting: Boolean,
        times: PlanTimes? = null,
        use24Hour: Boolean? = null,
        extra: PageExtras? = null,
    ): TasksUi {
        val now = today.date
        // Without extras passed in, build them here as a signed-in read.
        val pageExtras = extra ?: extras(work, today, notebook = local.notebook, signedIn = true)
        // Render through the optimistic overlay so an unsaved toggle/add/delete holds on screen.
        val view = work.holding(local.held)
        val s = TaskSections.of(view, now, today.zone)

        fun row(task: Task, section: Section, context: MetaContext): RowUi =
            this.row(view, task, section, context, today, local, times)

        // This counts over all done entries whether or not the fold is open, so the summary and
        // fold header stay right while collapsed.
        val doneToday = s.done.count { it.on == now }
        // Done entries grouped by day, only built while the fold is open.
        val doneFold =
            s.done.takeIf { it.isNotEmpty() }?.let { done ->
                val groups =
                    if (!local.doneOpen) {
                        // A closed fold builds no rows but still reports the today and total
                        // counts.
                        emptyList()
                    } else {
                        // Groups follow DoneDay's natural ordering, not the order entries arrived
                        // in.
                        done.groupBy { doneDay(it.on, today) }
                            .toSortedMap()
                            .map { (day, items) ->
                                DoneGroup(day, items.map { row(it.task, Section.Done, MetaContext.Done) })
                            }
                    }
                DoneFold(doneToday, done.size, local.doneOpen, groups)
            }
        val repeatsFold =
            s.repeats.takeIf { it.isNotEmpty() }?.let { repeats ->
                val rows =
                    if (local.repeatsOpen) {
                        repeats.map { row(it, Section.Repeats, MetaContext.Repeats) }
                    } else {
                        emptyList()
                    }
                RepeatsFold(repeats.size, local.repeatsOpen, rows)
            }
        val summary =
            Summary(
                // Zero open with completions is the Clear state, and zero open with nothing logged is
                // "nothing due".
                when {
                    // An empty task list is checked first, so it wins even while other cases would
                    // match.
                    view.tasks.isEmpty() -> SummaryLine.NothingYet
                    s.today.isNotEmpty() -> SummaryLine.Left
                    doneToday > 0 -> SummaryLine.Clear
                    else -> SummaryLine.NothingDue
                },
                s.today.size,
                s.today.count { it.lateDays(now) > 0 },
                doneToday,
                view.pendingOps.takeIf { waiting && it > 0 },
            )
        return TasksUi(
            view.loaded,
            summary,
            s.today.map { row(it, Section.Today, MetaContext.List) },
            doneFold,
            s.anytime.map { row(it, Section.Anytime, MetaContext.List) },
            s.later.map { row(it, Section.Later, MetaContext.List) },
            repeatsFold,
            view.tasks.isEmpty(),
            pageExtras.goals,
            local.flash,
            local.scrollTo,
            local.toast,
            local.sheet,
            now,
            use24Hour,
            pageExtras.yesterday,
        )
    }

    /**
     * The goal choices and the yesterday notebook strip, both read from the same in-memory [WorkView].
     */
    fun extras(
        work: WorkView,
        today: Today,
        notebook: Boolean,
        signedIn: Boolean,
    ): PageExtras {
        return PageExtras(
            // Archived goals drop out.
            GoalChoices(
                work.goals
                    .filter { it.archivedAt == null }
                    .map { goal -> choice(work, goal, today) },
            ),
            yesterday(work, today, notebook, signedIn),
        )
    }

    /** One [GoalChoice]: that goal's pace plus its share and due count for today, straight off the day view. */
    private fun choice(
        work: WorkView,
        goal: Goal,
        today: Today,
    ): GoalChoice {
        val now = today.date
        // Today is both the day shown and the reference date, and only this goal's rows are
        // counted.
        val shown = DayRows.of(work, now, now, today.zone, today.wake, goal.id)
        return GoalChoice(
            goal.id,
            goal.title,
            goal.kind == GoalKind.Streak,
            goal.colour,
            goalLine(work, goal, now),
            shown.share,
            shown.due,
        )
    }

    /**
     * The goal's pace with **no numbers formatted**: a count goal reads `done` of `target`, a streak goal
     * its current streak, a deadline goal days-remaining, and anything else no finish.
     */
    internal fun goalLine(
        view: WorkView,
        goal: Goal,
        day: LocalDate,
    ): GoalLine {
        val deadline = goal.deadline
        return if (goal.kind == GoalKind.Count && goal.target > 0) {
            GoalLine.Count(
                GoalStatus.of(goal, view, day).done,
                goal.target,
                goal.unit?.takeIf { it.isNotBlank() },
            )
        } else if (goal.kind == GoalKind.Streak && goal.target > 0) {
            val status = GoalStatus.of(goal, view, day)
            GoalLine.Streak(status.streak)
        } else {
            // The day count goes negative once the deadline has passed. A deadline three days out
            // gives 3, and yesterday's gives -1. Count and streak goals with no positive target
            // also land here.
            deadline?.let { GoalLine.DaysLeft(ChronoUnit.DAYS.between(day, it)) }
                ?: GoalLine.NoFinish
        }
    }

    /**
     * Yesterday's rows for the notebook, read off the in-memory [WorkView]. Only surfaces in notebook
     * mode over a signed-in, loaded view with tasks.
     */
    private fun yesterday(
        work: WorkView,
        today: Today,
        notebook: Boolean,
        signedIn: Boolean,
    ): YesterdayUi? {
        // Any one failed condition hides the whole strip rather than showing it empty.
        if (!notebook || !signedIn || !work.loaded || work.tasks.isEmpty()) return null
        val now = today.date
        val yesterday = now.minusDays(1)
        // Yesterday is the day shown, and today is still passed as the reference date. With no
        // goal id, every goal's rows are included.
        val shown = DayRows.of(work, yesterday, now, today.zone, today.wake)
        val parts =
            shown.rows.map { row ->
                DayPart(
                    row.task.goalId
                        ?.let(work::goal)
                        ?.takeIf { it.archivedAt == null }
                        ?.colour,
                    row.done.toFloat() / row.count.coerceAtLeast(1),
                )
            }
        return YesterdayUi(yesterday, shown.full, shown.due, parts)
    }

    /**
     * Folds the held optimistic overlay into the view: a held task swaps in its [Task], and its held
     * completion counts replace (or, when `null`, remove) the view's. Held entries for tasks no longer
     * in the view are ignored.
     */
    private fun WorkView.holding(held: Map<TaskId, Held>): WorkView {
        // Held entries whose task has left the view are dropped here, so a held delete or edit for
        // a task the server no longer returns changes nothing.
        val live = held.filterKeys { task(it) != null }
        // With nothing live, the view is returned as-is and no copy is made.
        if (live.isEmpty()) return this
        val completions = this.completions.toMutableMap()
        live.forEach { (id, held) ->
            val counts = held.counts
            // A held `null` means no completions, so the task reads as not done until the server
            // answers.
            if (counts == null) completions.remove(id)
            else completions[id] = counts
        }
        // Swapping in place keeps the view's task order; the held task only replaces its twin.
        val tasks = this.tasks.map { live[it.id]?.task ?: it }
        return this.copy(tasks = tasks, completions = completions)
    }

    /** One [RowUi]: the [RowMeta] parts (clipped to fewer than [MAX_PARTS] when a plan time leads), the ring, and the affordances. */
    private fun row(
        work: WorkView,
        task: Task,
        section: Section,
        context: MetaContext,
        today: Today,
        local: LocalUi,
        times: PlanTimes?,
    ): RowUi {
        val now = today.date
        // Plan times only show in the list context; Done and Repeats rows never carry one.
        val planTime = times?.takeIf { context == MetaContext.List }?.row(task.id.value)
        val allParts = RowMeta.of(task, work, now, context)
        // The plan time leads; clip the tail of an otherwise-full surface.
        val parts = if (planTime != null && allParts.size >= MAX_PARTS) allParts.take(MAX_PARTS - 1) else allParts
        // A one-off task always gets a ring; a repeating task only gets one on days it is due.
        val due = task.repeat == null || task.isDueOn(now)
        return RowUi(
            task.id,
            section,
            task.title,
            parts,
            if (due) ring(work, task, today, local.flipping[task.id]) else null,
            section == Section.Done,
            parts.any { it is MetaPart.Starts },
            // Late is only flagged in the list context.
            context == MetaContext.List && task.lateDays(now) > 0,
            planTime,
            // Moving to tomorrow is offered only on Today/Anytime rows that aren't mid-flip.
            (section == Section.Today || section == Section.Anytime) && local.flipping[task.id] != true && MoveTomorrow.allowed(task, work, now),
            task.goalId?.let(work::goal)?.takeIf { it.archivedAt == null }?.colour,
        )
    }

    /**
     * The ring a due task paints. While a flip is held it shows the flip's target: full count when
     * flipping to done, zero otherwise.
     */
    private fun ring(
        work: WorkView,
        task: Task,
        today: Today,
        flipTo: Boolean?,
    ): RingUi {
        val binary = task.repeat == null && task.count == 1
        // A held flip wins over the stored done state.
        val done = flipTo ?: work.isDone(task, today.date)
        // A held flip ignores logged counts: a count-3 task flipping to done shows 3 of 3, and
        // flipping back shows 0 of 3.
        val logged = if (flipTo != null) (if (done) task.count else 0) else work.shownCount(task, today.date)
        return RingUi(
            task.count,
            logged,
            binary,
            done,
            !done,
        )
    }

    /**
     * Which day-group a done entry falls into: [Today][DoneDay.Today], `Yesterday`, or `Earlier` for
     * anything older.
     */
    private fun doneDay(
        on: LocalDate,
        today: Today,
    ): DoneDay =
        when {
            // Any date that is neither today nor yesterday, later dates included, falls into
            // Earlier.
            on == today.date -> DoneDay.Today
            on == today.date.minusDays(1) -> DoneDay.Yesterday
            else -> DoneDay.Earlier
        }
}
