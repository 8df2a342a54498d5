/*
 * Converts the stored work rows (tasks, goals, goal progress, completions and outbox entries) into
 * domain types, and converts tasks and goals back into rows. Instants are stored as epoch
 * milliseconds and calendar dates as epoch-day counts. serverCopy maps every row and drops goals
 * and progress whose kind string GoalKind.fromWire rejects. pendingOps filters the outbox by
 * state, then decodes each remaining row with toPendingOp, which yields null instead of throwing.
 * SharesJson ignores unknown keys and parses both progress share lists and outbox bodies.
 */
package app.friday.core.data.work

import app.friday.core.network.TaskShareDto
import app.friday.domain.work.Completion
import app.friday.domain.work.Goal
import app.friday.domain.work.GoalId
import app.friday.domain.work.GoalKind
import app.friday.domain.work.GoalProgress
import app.friday.domain.work.OpId
import app.friday.domain.work.Task
import app.friday.domain.work.TaskId
import app.friday.domain.work.TaskShare
import app.friday.domain.work.replay.PendingAction
import app.friday.domain.work.replay.PendingOp
import app.friday.domain.work.replay.ServerCopy
import app.friday.domain.work.rules.Repeat
import java.time.DateTimeException
import java.time.Instant
import java.time.LocalDate
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject

// Mappers between work rows and the domain types, in both directions.
internal val SharesJson: Json = Json { ignoreUnknownKeys = true }
/**
 * Reads the tasksJson column of a progress row, which holds a JSON array of TaskShareDto.
 */
internal val SharesSerializer: KSerializer<List<TaskShareDto>> = ListSerializer(TaskShareDto.serializer())

/**
 * Nullable columns stay null. Epoch days become dates, so dueOn 0 gives 1970-01-01, and repeat
 * text goes through Repeat.parse.
 */
internal fun TaskEntity.toTask() = Task(
    id = TaskId(id),
    title = title,
    notes = notes,
    dueOn = dueOn?.let(LocalDate::ofEpochDay),
    repeat = Repeat.parse(repeat),
    goalId = goalId?.let(::GoalId),
    count = count,
    estimateMin = estimateMin,
    doneAt = doneAtMs?.let { Instant.ofEpochMilli(it) },
    deletedAt = deletedAtMs?.let { Instant.ofEpochMilli(it) },
    createdAt = Instant.ofEpochMilli(createdAtMs),
    updatedAt = Instant.ofEpochMilli(updatedAtMs),
    version = version,
)

/**
 * Mirrors toTask field for field. Repeat is written as its wire form, and toEpochMilli drops any
 * sub-millisecond part of each instant.
 */
internal fun Task.toEntity() = TaskEntity(
    id = id.value,
    title = title,
    notes = notes,
    dueOn = dueOn?.toEpochDay(),
    repeat = repeat?.wire,
    goalId = goalId?.value,
    count = count,
    estimateMin = estimateMin,
    doneAtMs = doneAt?.toEpochMilli(),
    deletedAtMs = deletedAt?.toEpochMilli(),
    createdAtMs = createdAt.toEpochMilli(),
    updatedAtMs = updatedAt.toEpochMilli(),
    version = version,
)

/**
 * Yields null when fromWire does not recognise the stored kind, and serverCopy's mapNotNull then
 * skips that goal.
 */
internal fun GoalEntity.toGoal() = GoalKind.fromWire(kind)?.let {
    Goal(
        id = GoalId(id),
        title = title,
        kind = it,
        target = target,
        unit = unit,
        startsOn = startsOn?.let(LocalDate::ofEpochDay),
        deadline = deadline?.let(LocalDate::ofEpochDay),
        archivedAt = archivedAtMs?.let { ms -> Instant.ofEpochMilli(ms) },
        createdAt = Instant.ofEpochMilli(createdAtMs),
        updatedAt = Instant.ofEpochMilli(updatedAtMs),
        version = version,
        colour = colour,
    )
}

internal fun Goal.toEntity() = GoalEntity(
    id = id.value,
    title = title,
    kind = kind.wire,
    target = target,
    unit = unit,
    startsOn = startsOn?.toEpochDay(),
    deadline = deadline?.toEpochDay(),
    archivedAtMs = archivedAt?.toEpochMilli(),
    createdAtMs = createdAt.toEpochMilli(),
    updatedAtMs = updatedAt.toEpochMilli(),
    version = version,
    colour = colour,
)

/**
 * Yields null for an unrecognised kind, like toGoal, and serverCopy skips the row.
 */
internal fun GoalProgressEntity.toProgress() = GoalKind.fromWire(kind)?.let {
    GoalProgress(
        goalId = GoalId(goalId),
        kind = it,
        done = done,
        target = target,
        streak = streak,
        expected = expected,
        behind = behind,
        pace = pace,
        tasks = readShares(tasksJson),
    )
}

/**
 * A null column and undecodable JSON both give an empty share list, so a bad list never fails the
 * whole progress row.
 */
private fun readShares(json: String?): List<TaskShare> =
    json?.let {
        try {
            SharesJson.decodeFromString(SharesSerializer, it)
                .map { s -> TaskShare(TaskId(s.taskId), s.done) }
        } catch (e: SerializationException) {
            emptyList()
        }
    } ?: emptyList()

/**
 * The day is an epoch-day count. The row's tickedAtMs is not carried here; serverCopy gathers it
 * into tickedAt.
 */
internal fun CompletionEntity.toCompletion() =
    Completion(TaskId(taskId), LocalDate.ofEpochDay(onDate), count)

/** The cached server state as domain types. */
internal fun WorkRows.serverCopy(): ServerCopy = ServerCopy(
    tasks = tasks.map { it.toTask() },
    goals = goals.mapNotNull { it.toGoal() },
    completions = completions.map { it.toCompletion() },
    progress = progress.mapNotNull { it.toProgress() },
    // When each ticked completion was ticked, keyed by task and day.
    tickedAt = completions
        .mapNotNull { c ->
            c.tickedAtMs?.let { (TaskId(c.taskId) to LocalDate.ofEpochDay(c.onDate)) to Instant.ofEpochMilli(it) }
        }
        .toMap(),
    // The cache counts as authoritative only once it has been loaded.
    loaded = sync?.loadedAtMs != null,
)

/** Every op not yet refused or landed, acked ones included. */
internal fun WorkRows.pendingOps(): List<PendingOp> =
    outbox
        .filter { it.state != "refused" && it.state != "landed" }
        .mapNotNull(OutboxEntity::toPendingOp)

/** Yields null for a row whose body or `before_json` can't be decoded, so the other rows still load. */
internal fun OutboxEntity.toPendingOp(): PendingOp? = try {
    // The body must be a JSON object. A parse error is a SerializationException, which is a
    // subclass of IllegalArgumentException. A non-object body makes jsonObject throw
    // IllegalArgumentException.
    val command = WorkCommandCodec.decode(SharesJson.parseToJsonElement(body).jsonObject).command
    // An undo row needs beforeJson. If it is null, requireNotNull throws and the row decodes to
    // null. Every other kind becomes a plain Command.
    val action = when (kind) {
        "undo" -> PendingAction.Undo(command, BeforeCodec.decode(requireNotNull(beforeJson)))
        else -> PendingAction.Command(command)
    }
    // Only the "acked" state sets acked; other states that pass pendingOps stay false.
    PendingOp(
        opId = OpId(opId),
        action = action,
        createdAt = Instant.ofEpochMilli(createdAtMs),
        tickAt = tickAtMs?.let { Instant.ofEpochMilli(it) },
        acked = state == "acked",
    )
} catch (e: IllegalArgumentException) {
    // Covers decode failures, a missing beforeJson and a non-object body.
    null
} catch (e: DateTimeException) {
    // Thrown when Instant.ofEpochMilli gets a millisecond value outside Instant's range.
    null
}
