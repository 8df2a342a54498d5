package app.friday.core.data.focus

import app.friday.core.network.LogFocusDto
import java.time.Instant
import java.util.UUID

/**
 * Maps a session to the `log_focus` payload: `op_id` key, `task_id`/`block_id` only when
 * they're real UUIDs, the label trimmed + capped at [FOCUS_LABEL_MAX] Unicode code points,
 * and ISO-8601 UTC timestamps. The end time is clamped between the start and the planned end.
 *
 * Returns `null` when the session is unfinished, i.e. it carries no `endedAtMs` yet.
 */
fun FocusSessionEntity.toLogFocus(opId: String): LogFocusDto? {
    // Unfinished — nothing to send yet (see the function kdoc).
    val ended = endedAtMs ?: return null
    return LogFocusDto(
        opId = opId,
        "log_focus",
        id = id,
        taskId = taskId?.takeIf(::isUuid),
        blockId = blockId?.takeIf(::isUuid),
        label = label?.trim()?.takeIf(String::isNotEmpty)?.firstCharacters(),
        deep = deep,
        startedAt = iso(startedAtMs),
        plannedEndAt = iso(plannedEndAtMs),
        // max(..) then min(..) = clamp(ended, startedAt, plannedEndAt).
        endedAt = iso(kotlin.math.min(maxOf(ended, startedAtMs), plannedEndAtMs)),
        endedEarly = endedEarly,
    )
}

/**
 * Epoch 0 gives "1970-01-01T00:00:00Z".
 */
private fun iso(epochMs: Long): String = Instant.ofEpochMilli(epochMs).toString()

/**
 * UUID.fromString also accepts short, non-canonical groups such as "1-1-1-1-1", so the length
 * check keeps only the 36-character form.
 */
private fun isUuid(value: String): Boolean =
    runCatching { UUID.fromString(value) }.isSuccess && value.length == UUID_LENGTH

/** The first [FOCUS_LABEL_MAX] code points of `this`, trimmed at the end. */
private fun String.firstCharacters(): String {
    if (codePointCount(0, length) <= FOCUS_LABEL_MAX) return this
    // Counting in code points keeps a surrogate pair such as an emoji whole; cutting at char index
    // 200 could split one.
    val end = offsetByCodePoints(0, FOCUS_LABEL_MAX)
    // The cut can expose trailing spaces, which are trimmed again.
    return substring(0, end).trimEnd()
}

/** Maximum label length in Unicode code points. */
const val FOCUS_LABEL_MAX = 200

private const val UUID_LENGTH = 36
private const val TAG = "FocusLog"
