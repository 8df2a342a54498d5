/*
 * A state is either Locked, with a cause and an optional end or a till-tomorrow flag, or Open;
 * LockCopy renders both.
 */
package app.friday.domain.blocker

import java.time.Instant

sealed interface LockState {
    data class Locked(
        val cause: LockCause,
        val until: Instant?,
        val tillTomorrow: Boolean,
    ) : LockState

    data class Open(
        val guarded: Boolean,
        val pass: EmergencyPass? = null,
        val timeLeftMs: Long? = null,
    ) : LockState
}
