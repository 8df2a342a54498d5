package app.friday.feature.goals

import app.friday.domain.work.Change
import app.friday.domain.work.Goal
import app.friday.domain.work.GoalKind
import app.friday.domain.work.TaskId
import app.friday.domain.work.GoalId
import app.friday.domain.work.WorkCommand
import app.friday.domain.work.WorkLimits
import app.friday.domain.work.rules.EachDay
import app.friday.domain.work.rules.Repeat
import app.friday.feature.tasks.takeCodePoints
import java.time.LocalDate
import java.time.MonthDay

/**
 * The goal form: *count* ("2000 in a year"), *streak* ("21 days in a row"), or *open*, kept apart by
 * [GoalKind]. It stays editable while the user types and turns into wire commands only at save.
 */
data class GoalDraft(
    val kind: GoalKind = GoalKind.Open,
    val title: String = "",
    val target: String = "",
    val unit: String = "",
    val by: By = By.None,
    val picked: LocalDate? = null,
    /** Whether "Other…" was chosen on the streak presets. */
    val daysOther: Boolean = false,
    /** The daily count when set; null lets [eachDay] derive it. */
    val each: Int? = null,
    /** The goal's colour, if any. */
    val colour: String? = null,
    /** The count target kept while another kind is selected, so switching kinds keeps the number. */
    val numberTarget: String? = null,
    /** The same for a streak. */
    val streakTarget: String? = null,
) {
    val streak: Boolean get() = kind == GoalKind.Streak
    val open: Boolean get() = kind == GoalKind.Open

    /** Switches kind, carrying each kind its own number and clearing [daysOther] and [each]. */
    private fun withKind(next: GoalKind): GoalDraft {
        // Reselecting the current kind returns the same draft, so daysOther and each survive.
        if (next == kind) return this
        // Carry a number keyed in the current promise when one was, else each promise's own.
        val number = if (count && target.isNotEmpty()) target else numberTarget
        val days = if (streak && target.isNotEmpty()) target else streakTarget
        val nextTarget = when (next) {
            GoalKind.Count -> number ?: ""
            // A streak never starts empty; without a kept length it opens on the default.
            GoalKind.Streak -> days ?: STREAK_DEFAULT.toString()
            GoalKind.Open -> ""
        }
        return copy(
            kind = next,
            target = nextTarget,
            daysOther = false,
            each = null,
            numberTarget = number,
            streakTarget = days,
        )
    }
    val count: Boolean get() = kind == GoalKind.Count

    /** The target as a number, or null when it does not parse. */
    val targetValue: Int? get() = target.trim().toIntOrNull()

    /**
     * The day the goal is due, or null for a streak or when there is no deadline. [By.Year] is the coming
     * 31 December.
     */
    fun deadline(today: LocalDate): LocalDate? = if (streak) null else when (by) {
        // A fixed 31 days, not a calendar month: 31 January gives 2 March in a leap year.
        By.Month -> today.plusDays(MONTH_DAYS)
        By.ThreeMonths -> today.plusDays(THREE_MONTHS_DAYS)
        // On 31 December itself this is the same day a year later.
        By.Year -> nextDec31(today)
        By.Pick -> picked
        By.None -> null
    }

    /**
     * The daily count for the tracked task: [each] when set, else [base], else 1 for a goal that is not a
     * count, else derived by [EachDay] from the target, what is [done] and the deadline.
     */
    fun eachDay(today: LocalDate, done: Int = 0, base: Int? = null): Int =
        each ?: base ?: if (!count) 1 else
            EachDay.start(targetValue ?: 0, done, today, deadline(today))

    /**
     * Applies one form edit. On a new goal, target and deadline edits drop a set daily count so it is derived
     * again.
     */
    fun apply(edit: GoalEdit, today: LocalDate, isNew: Boolean): GoalDraft = when (edit) {
        is GoalEdit.Kind -> withKind(edit.kind)
        is GoalEdit.Title -> copy(title = edit.text.takeCodePoints(200))
        is GoalEdit.Target -> copy(target = edit.text.filter(Char::isDigit).take(TARGET_DIGITS))
            .following(isNew)
        is GoalEdit.Unit -> copy(unit = edit.text.takeCodePoints(32))
        is GoalEdit.Deadline -> copy(
            by = edit.by,
            // Picking "by a date" lands somewhere rather than on a field the user has to fill.
            picked = if (edit.by == By.Pick && picked == null) today.plusDays(PICK_DEFAULT_DAYS) else picked,
        ).following(isNew)
        is GoalEdit.Picked -> copy(by = By.Pick, picked = edit.date).following(isNew)
        is GoalEdit.Days -> copy(target = edit.days.toString(), daysOther = false)
        // The preset length stays in target until the user types over it.
        GoalEdit.DaysOther -> copy(daysOther = true)
        is GoalEdit.Colour -> copy(colour = edit.colour)
    }

    /** On a new goal, drops a set daily count so it follows the target and deadline. */
    private fun following(isNew: Boolean): GoalDraft = if (isNew) copy(each = null) else this

    /** The first blocking problem, or null. */
    fun error(): GoalError? {
        // The name is checked first, so a blank title is reported even when the target is also
        // bad.
        if (title.isBlank()) return GoalError.Name
        // An open goal has no target to check; it is sent as 0.
        if (open) return null
        val count = targetValue
        return if (count == null || count !in WorkLimits.TARGET) GoalError.Target else null
    }

    /** The target sent on the wire; an open goal sends 0. */
    private fun wireTarget(): Int? = if (open) 0 else targetValue

    /** Unit means a count to have done, so it has no meaning on a streak or an open goal. */
    private fun unitValue(): String? = if (count) unit.trim().takeUnless(String::isEmpty) else null

    /**
     * The goal and, for a count or a streak, the daily task that tracks it. Null when the draft is not valid.
     */
    fun toCreate(goalId: GoalId, taskId: TaskId, today: LocalDate): List<WorkCommand>? {
        // A null here means the target does not parse. The following check also covers a parsed
        // target outside the allowed range, or a blank title.
        val target = wireTarget() ?: return null
        if (error() != null) return null
        val clean = title.trim()
        val goal = WorkCommand.AddGoal(
            id = goalId,
            title = clean,
            kind = kind,
            target = target,
            unit = unitValue(),
            startsOn = today,
            deadline = deadline(today),
            colour = colour,
        )
        // The daily task, with its count kept within the allowed range.
        val count = WorkCommand.AddTask(
            id = taskId,
            title = clean,
            repeat = Repeat.Daily,
            goalId = goalId,
            count = eachDay(today).coerceIn(WorkLimits.COUNT),
        )
        // The task is built in every case, but an open goal only sends the goal itself.
        return if (open) listOf(goal) else listOf(goal, count)
    }

    /** Only what changed; null when the draft is not valid or nothing changed. */
    fun toEdit(id: GoalId, original: GoalDraft, today: LocalDate): WorkCommand.EditGoal? {
        val target = wireTarget() ?: return null
        if (error() != null) return null
        val kindTo = if (kind == original.kind) null else kind
        // Leaving open for another kind always writes the target.
        val targetTo = when {
            // An open goal never writes a target, so switching to open leaves the stored number
            // alone.
            open -> Change.Keep
            original.open && kindTo != null -> Change.To(target)
            original.targetValue == targetValue -> Change.Keep
            else -> Change.To(target)
        }
        val edit = WorkCommand.EditGoal(
            id = id,
            title = changedFrom(title.trim(), original.title.trim()),
            target = targetTo,
            unit = if (open) Change.Keep else changedFrom(unitValue(), original.unitValue()),
            deadline = changedFrom(deadline(today), original.deadline(today)),
            colour = changedFrom(colour, original.colour),
            kind = kindTo,
        )
        // An edit equal to one carrying only the id changes nothing, so null is returned rather
        // than an empty edit.
        return edit.takeUnless { it == WorkCommand.EditGoal(id = id) }
    }

    companion object {
        const val MONTH_DAYS = 31L
        const val THREE_MONTHS_DAYS = 92L

        /** The streak length presets. */
        val STREAK_DAYS = listOf(7, 21, 30, 66)

        /** How far ahead a newly picked date lands. */
        private const val PICK_DEFAULT_DAYS = 60L

        /** The streak length a new streak starts with. */
        const val STREAK_DEFAULT = 21

        /** The most digits a target can hold. */
        private const val TARGET_DIGITS = 6

        /** The coming 31 December, or next year's when today is already that day. */
        fun nextDec31(today: LocalDate): LocalDate =
            MonthDay.of(12, 31).atYear(today.year).let { if (today.isBefore(it)) it else it.plusYears(1) }

        /**
         * A draft for editing [goal]. A deadline on the coming 31 December reads back as [By.Year], any other
         * as [By.Pick].
         */
        fun of(goal: Goal, today: LocalDate): GoalDraft {
            val by = when (goal.deadline) {
                null -> By.None
                // Month and ThreeMonths count from today, so reading them back as such would move
                // the date on each edit. Any deadline other than the coming 31 December comes back
                // as Pick so the stored day stays put.
                nextDec31(today) -> By.Year
                else -> By.Pick
            }
            // An open goal's stored 0 is shown as an empty field rather than as a number.
            return GoalDraft(
                kind = goal.kind,
                title = goal.title,
                target = if (goal.kind == GoalKind.Open) "" else goal.target.toString(),
                unit = goal.unit.orEmpty(),
                by = by,
                picked = goal.deadline.takeIf { by == By.Pick },
                daysOther = goal.kind == GoalKind.Streak && goal.target !in STREAK_DAYS,
                colour = goal.colour,
            )
        }
    }
}

/** [Change.To] the value when it differs from [before], else [Change.Keep]. */
fun <T> changedFrom(value: T, before: T): Change<T> =
    if (value == before) Change.Keep else Change.To(value)
