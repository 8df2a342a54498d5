/*
 * Turns a lock state into the restriction shown for an app, or null when nothing restricts it; a
 * locked state carries its end time in epoch milliseconds, or null when it has no end.
 */
package app.friday.core.blocker

import app.friday.core.model.AppRestriction
import app.friday.domain.blocker.LockCopy
import app.friday.domain.blocker.LockState
import app.friday.domain.blocker.TimeFormat

internal const val MILLIS_PER_MINUTE = 60_000L

/** True when an open state is guarded and no pass has been granted. */
fun hasRestriction(state: LockState.Open): Boolean =
    state.guarded && state.pass == null

fun mapRestriction(
    state: LockState?,
    labels: Map<String, String>,
    format: TimeFormat,
): AppRestriction? =
    when (state) {
        null -> null
        is LockState.Open ->
            if (hasRestriction(state)) {
                // getValue throws when labels has no "blocked" entry.
                AppRestriction(labels.getValue("blocked"))
            } else {
                null
            }
        is LockState.Locked ->
            AppRestriction(
                LockCopy("", emptyMap(), labels).meta(state, format),
                state.until?.toEpochMilli(),
            )
    }
