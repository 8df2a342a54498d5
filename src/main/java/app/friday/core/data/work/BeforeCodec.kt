/*
 * Turns the pre-state of an undoable change to and from JSON by copying it into stored shapes of
 * plain fields, with dates as ISO strings and instants as epoch milliseconds. encode and decode
 * mirror each other field by field, and a null task, goal or date stays null both ways. The
 * private stored overloads serve encode, and task and goal serve decode.
 */
package app.friday.core.data.work

import app.friday.domain.work.Goal
import app.friday.domain.work.GoalId
import app.friday.domain.work.GoalKind
import app.friday.domain.work.Task
import app.friday.domain.work.TaskId
import app.friday.domain.work.replay.Before
import app.friday.domain.work.rules.Repeat
import java.time.Instant
import java.time.LocalDate

/**
 * Serialises the pre-state of an undoable mutation to JSON so it can be persisted.
 * The domain `Before` carries the same shape without knowing JSON.
 */
object BeforeCodec {
    /**
     * dayCount is copied as is; only the nested task and goal need converting into their stored
     * shapes.
     */
    fun encode(before: Before): String =
        BeforeJson.encodeToString(
            StoredBefore.serializer(),
            StoredBefore(
                task = before.task?.let(::stored),
                goal = before.goal?.let(::stored),
                onDate = before.onDate?.toString(),
                dayCount = before.dayCount,
            ),
        )

    fun decode(text: String): Before {
        // Malformed text throws from the decoder instead of yielding an empty Before.
        val stored = BeforeJson.decodeFromString(StoredBefore.serializer(), text)
        // LocalDate.parse reads the ISO form that LocalDate.toString wrote in encode.
        return Before(
            task = stored.task?.let(::task),
            goal = stored.goal?.let(::goal),
            onDate = stored.onDate?.let(LocalDate::parse),
            dayCount = stored.dayCount,
        )
    }

    /**
     * Instants keep only milliseconds, so sub-millisecond precision is lost on a round trip;
     * createdAt and updatedAt are always written, while doneAt and deletedAt may be null.
     */
    private fun stored(task: Task) =
        StoredTask(
            id = task.id.value,
            title = task.title,
            notes = task.notes,
            dueOn = task.dueOn?.toString(),
            repeat = task.repeat?.wire,
            goalId = task.goalId?.value,
            count = task.count,
            estimateMin = task.estimateMin,
            doneAtMs = task.doneAt?.toEpochMilli(),
            deletedAtMs = task.deletedAt?.toEpochMilli(),
            createdAtMs = task.createdAt.toEpochMilli(),
            updatedAtMs = task.updatedAt.toEpochMilli(),
            version = task.version,
        )

    /**
     * Repeat.parse gets the same wire string, or null, that stored wrote from repeat.
     */
    private fun task(s: StoredTask) =
        Task(
            id = TaskId(s.id),
            title = s.title,
            notes = s.notes,
            dueOn = s.dueOn?.let(LocalDate::parse),
            repeat = Repeat.parse(s.repeat),
            goalId = s.goalId?.let(::GoalId),
            count = s.count,
            estimateMin = s.estimateMin,
            doneAt = s.doneAtMs?.let(Instant::ofEpochMilli),
            deletedAt = s.deletedAtMs?.let(Instant::ofEpochMilli),
            createdAt = Instant.ofEpochMilli(s.createdAtMs),
            updatedAt = Instant.ofEpochMilli(s.updatedAtMs),
            version = s.version,
        )

    /**
     * kind is stored by its wire string, and goal reads it back through GoalKind.fromWire.
     */
    private fun stored(goal: Goal) =
        StoredGoal(
            id = goal.id.value,
            title = goal.title,
            kind = goal.kind.wire,
            target = goal.target,
            unit = goal.unit,
            startsOn = goal.startsOn?.toString(),
            deadline = goal.deadline?.toString(),
            archivedAtMs = goal.archivedAt?.toEpochMilli(),
            createdAtMs = goal.createdAt.toEpochMilli(),
            updatedAtMs = goal.updatedAt.toEpochMilli(),
            version = goal.version,
            colour = goal.colour,
        )

    /**
     * A kind string that GoalKind.fromWire does not know makes requireNotNull throw
     * IllegalArgumentException, so decoding the whole Before fails.
     */
    private fun goal(s: StoredGoal) =
        Goal(
            id = GoalId(s.id),
            title = s.title,
            kind = requireNotNull(GoalKind.fromWire(s.kind)) { "Unknown goal kind" },
            target = s.target,
            unit = s.unit,
            startsOn = s.startsOn?.let(LocalDate::parse),
            deadline = s.deadline?.let(LocalDate::parse),
            archivedAt = s.archivedAtMs?.let(Instant::ofEpochMilli),
            createdAt = Instant.ofEpochMilli(s.createdAtMs),
            updatedAt = Instant.ofEpochMilli(s.updatedAtMs),
            version = s.version,
            colour = s.colour,
        )
}
