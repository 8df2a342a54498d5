package app.friday.domain.work

import app.friday.domain.work.rules.Repeat
import java.time.LocalDate

/**
 * Everything that can be done to tasks and goals: a sealed set of commands, each validated when
 * it is built and carrying a stable string [type].
 */
sealed interface WorkCommand {
    val type: String

    /** Add a task; [count] defaults to 1. */
    data class AddTask(
        val id: TaskId,
        val title: String,
        val notes: String? = null,
        val dueOn: LocalDate? = null,
        val repeat: Repeat? = null,
        val goalId: GoalId? = null,
        val count: Int = 1,
        val estimateMin: Int? = null,
    ) : WorkCommand {
        /**
         * type is a getter outside the primary constructor, so it takes no part in equals,
         * hashCode, copy or toString.
         */
        override val type get() = ADD_TASK
        /**
         * These checks run on every constructor call, copy() included, so no AddTask holds an
         * unchecked title, notes, count or estimate.
         */
        init {
            checkTitle(title)
            notes?.let { checkNotes(it) }
            checkCount(count)
            estimateMin?.let { checkEstimate(it) }
        }
    }

    /** Correct a task; [Change.Keep] leaves a field alone. */
    data class EditTask(
        val id: TaskId,
        val title: Change<String> = Change.Keep,
        val notes: Change<String?> = Change.Keep,
        val dueOn: Change<LocalDate?> = Change.Keep,
        val repeat: Change<Repeat?> = Change.Keep,
        val goalId: Change<GoalId?> = Change.Keep,
        val count: Change<Int> = Change.Keep,
        val estimateMin: Change<Int?> = Change.Keep,
    ) : WorkCommand {
        override val type get() = EDIT_TASK
        init {
            // Setting notes or estimateMin to null clears them and skips their check. Title and
            // count can't be set to null.
            title.ifSet { checkTitle(it) }
            notes.ifSet { it?.let { n -> checkNotes(n) } }
            count.ifSet { checkCount(it) }
            estimateMin.ifSet { it?.let { m -> checkEstimate(m) } }
        }
    }

    /**
     * A null count skips the check.
     */
    data class CompleteTask(val id: TaskId, val onDate: LocalDate, val count: Int?) : WorkCommand {
        override val type get() = COMPLETE_TASK
        init { count?.let { checkCount(it) } }
    }

    data class ReopenTask(val id: TaskId, val onDate: LocalDate) : WorkCommand { override val type get() = REOPEN_TASK }

    data class DeleteTask(val id: TaskId) : WorkCommand { override val type get() = DELETE_TASK }
    data class RestoreTask(val id: TaskId) : WorkCommand { override val type get() = RESTORE_TASK }

    data class AddGoal(
        val id: GoalId,
        val title: String,
        val kind: GoalKind,
        val target: Int,
        val unit: String? = null,
        val startsOn: LocalDate? = null,
        val deadline: LocalDate? = null,
        val colour: String? = null,
    ) : WorkCommand {
        override val type get() = ADD_GOAL
        init {
            checkTitle(title)
            checkTarget(kind, target)
            unit?.let { checkUnit(it) }
            colour?.let { checkColour(it) }
        }
    }

    /**
     * kind is a plain nullable, not a Change. When it is null, a set target is only held to 0 or
     * WorkLimits.TARGET rather than to a kind's own rule.
     */
    data class EditGoal(
        val id: GoalId,
        val title: Change<String> = Change.Keep,
        val target: Change<Int> = Change.Keep,
        val unit: Change<String?> = Change.Keep,
        val startsOn: Change<LocalDate?> = Change.Keep,
        val deadline: Change<LocalDate?> = Change.Keep,
        val colour: Change<String?> = Change.Keep,
        val kind: GoalKind? = null,
    ) : WorkCommand {
        override val type get() = EDIT_GOAL
        init {
            title.ifSet { checkTitle(it) }
            target.ifSet {
                // Without a kind, a target must be in range or 0 for an open goal.
                if (kind == null) require(it == 0 || it in WorkLimits.TARGET) {
                    "A target is ${WorkLimits.TARGET}, or 0 for an open goal"
                }
                else checkTarget(kind, it)
            }
            unit.ifSet { it?.let { u -> checkUnit(u) } }
            colour.ifSet { it?.let { c -> checkColour(c) } }
        }
    }

    data class ArchiveGoal(val id: GoalId) : WorkCommand { override val type get() = ARCHIVE_GOAL }

    companion object {
        /** Stable type strings of the commands. */
        const val ADD_TASK = "add_task"
        const val EDIT_TASK = "edit_task"
        const val COMPLETE_TASK = "complete_task"
        const val REOPEN_TASK = "reopen_task"
        const val DELETE_TASK = "delete_task"
        const val RESTORE_TASK = "restore_task"
        const val ADD_GOAL = "add_goal"
        const val EDIT_GOAL = "edit_goal"
        const val ARCHIVE_GOAL = "archive_goal"
        /** Every command type. */
        val TYPES = listOf(ADD_TASK, EDIT_TASK, COMPLETE_TASK, REOPEN_TASK, DELETE_TASK, RESTORE_TASK, ADD_GOAL, EDIT_GOAL, ARCHIVE_GOAL)
    }
}

/** The entity a command most directly concerns. */
val WorkCommand.entityId: String
    get() = when (this) {
        is WorkCommand.AddTask -> id.value
        is WorkCommand.EditTask -> id.value
        is WorkCommand.CompleteTask -> id.value
        is WorkCommand.ReopenTask -> id.value
        is WorkCommand.DeleteTask -> id.value
        is WorkCommand.RestoreTask -> id.value
        is WorkCommand.AddGoal -> id.value
        is WorkCommand.EditGoal -> id.value
        is WorkCommand.ArchiveGoal -> id.value
    }

/** Runs [check] on the new value when the change sets one; does nothing otherwise. */
private fun <T> Change<out T>.ifSet(check: (T) -> Unit) {
    // Only Change.To carries a value to check; any other Change passes unchecked.
    if (this is Change.To) check(value)
}

/**
 * A *code point* count, deliberately not a UTF-16 char count: one emoji is two
 * chars, so a char count would let a "200 character" title hold 100.
 */
private val String.characters: Int
    get() = codePointCount(0, length)

// Each check throws IllegalArgumentException when the value is out of bounds.

internal fun checkTitle(title: String) =
    require(title.isNotBlank() && title.characters <= WorkLimits.TITLE) {
        "A title needs 1 to ${WorkLimits.TITLE} characters"
    }

/**
 * Empty notes pass; only the upper bound is enforced.
 */
internal fun checkNotes(notes: String) =
    require(notes.characters <= WorkLimits.NOTES) {
        "Notes take at most ${WorkLimits.NOTES} characters"
    }

/**
 * A unit must be non-empty, but unlike a title it is not checked for blank.
 */
internal fun checkUnit(unit: String) =
    require(unit.isNotEmpty() && unit.characters <= WorkLimits.UNIT) {
        "A unit needs 1 to ${WorkLimits.UNIT} characters"
    }

/**
 * The pattern is anchored and ASCII-only, so it matches the whole string and code points equal
 * chars here.
 */
internal fun checkColour(colour: String) =
    require(WorkLimits.COLOUR.matches(colour)) {
        "A colour is 1 to 16 letters, digits, # _ or -"
    }

internal fun checkCount(count: Int) =
    require(count in WorkLimits.COUNT) { "A count is ${WorkLimits.COUNT}" }

internal fun checkEstimate(minutes: Int) =
    require(minutes in WorkLimits.ESTIMATE_MIN) {
        "An estimate is ${WorkLimits.ESTIMATE_MIN} minutes"
    }

/** An open goal has no target, so its target must be 0; any other goal needs one in range. */
internal fun checkTarget(kind: GoalKind, target: Int) {
    if (kind == GoalKind.Open) {
        // Exactly 0, not a range: an open goal with target 1 is refused.
        require(target == WorkLimits.OPEN_TARGET) { "An open goal's target is 0" }
    } else {
        require(target in WorkLimits.TARGET) { "A target is ${WorkLimits.TARGET}" }
    }
}
