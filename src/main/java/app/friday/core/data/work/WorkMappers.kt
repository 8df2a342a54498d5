package app.friday.core.data.work

import app.friday.core.network.CompletionDto
import app.friday.core.network.GoalDto
import app.friday.core.network.GoalProgressDto
import app.friday.core.network.WorkTaskDto
import app.friday.domain.work.Completion
import app.friday.domain.work.Goal
import app.friday.domain.work.GoalId
import app.friday.domain.work.GoalKind
import app.friday.domain.work.GoalProgress
import app.friday.domain.work.Task
import app.friday.domain.work.TaskId
import app.friday.domain.work.TaskShare
import app.friday.domain.work.rules.Repeat
import java.time.DateTimeException
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset

/** Server payloads in, domain values out. Unknown enums and bad dates are skipped, not thrown. */
fun WorkTaskDto.toTask(): Task? {
    // A task without a readable createdAt is dropped. A missing or unreadable updatedAt falls back
    // to createdAt.
    val added = parseServerInstant(createdAt) ?: return null
    return Task(
        id = TaskId(id),
        title = title,
        notes = notes,
        dueOn = parseDay(dueOn),
        repeat = Repeat.parse(repeat),
        goalId = goalId?.let { GoalId(it) },
        count = count,
        estimateMin = estimateMin,
        doneAt = parseServerInstant(doneAt),
        deletedAt = parseServerInstant(deletedAt),
        createdAt = added,
        updatedAt = parseServerInstant(updatedAt) ?: added,
        version = version,
    )
}

fun GoalDto.toGoal(): Goal? {
    val added = parseServerInstant(createdAt) ?: return null
    // An unknown kind drops the whole goal rather than guessing one.
    val goalKind = GoalKind.fromWire(kind) ?: return null
    return Goal(
        id = GoalId(id),
        title = title,
        kind = goalKind,
        target = target,
        unit = unit,
        startsOn = parseDay(startsOn),
        deadline = parseDay(deadline),
        archivedAt = parseServerInstant(archivedAt),
        createdAt = added,
        updatedAt = parseServerInstant(updatedAt) ?: added,
        version = version,
        colour = colour,
    )
}

fun CompletionDto.toCompletion(): Completion? {
    // A completion without a readable day cannot be placed, so it is dropped.
    val day = parseDay(onDate) ?: return null
    return Completion(taskId = TaskId(taskId), onDate = day, count = count)
}

fun GoalProgressDto.toProgress(): GoalProgress? {
    val goalKind = GoalKind.fromWire(kind) ?: return null
    // A null task list becomes an empty one, so callers never see null shares.
    return GoalProgress(
        goalId = GoalId(goalId),
        kind = goalKind,
        done = done,
        target = target,
        streak = streak,
        expected = expected,
        behind = behind,
        pace = pace,
        tasks = (tasks ?: emptyList()).map { TaskShare(TaskId(it.taskId), it.done) },
    )
}

/** Date-only wire value into a date; null and anything unreadable come back as null. */
fun parseDay(text: String?): LocalDate? =
    try {
        // Only ISO yyyy-MM-dd is read, after trimming. Parse errors are DateTimeExceptions and end
        // up as null.
        text?.trim()?.let(LocalDate::parse)
    } catch (_: DateTimeException) {
        null
    }

/**
 * A server instant back into a point on the time line. Blank or unreadable values come back
 * as null.
 */
fun parseServerInstant(text: String?): Instant? {
    val wire = text?.trim().orEmpty()
    if (wire.isEmpty()) return null
    // First try ISO-8601 with an offset.
    return try {
        // An offset is required here. 10:00 at +02:00 becomes 08:00 UTC, and a trailing Z parses
        // too.
        OffsetDateTime.parse(wire).toInstant()
    } catch (_: DateTimeException) {
        // Date-and-time without an offset is read as UTC.
        try {
            // A value with no offset, such as a plain date and time at 10:00, becomes 10:00 UTC.
            LocalDateTime.parse(wire).toInstant(ZoneOffset.UTC)
        } catch (_: DateTimeException) {
            null
        }
    }
}
