package app.friday.domain.plan

import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime

/**
 * The per-day gate truth — the server's decision-gate state plus what happened locally on the day.
 *
 * @property day the day this gate record speaks for.
 * @property firstUnlockAt the first unlock of the day inside the day window, or null.
 * @property server the server's last gate answer, or null if there is none.
 * @property local what the user did about the gate on this device.
 * @property draftAsked whether a draft was asked for on the day.
 */
data class GateDay(
    val day: LocalDate,
    val firstUnlockAt: Instant? = null,
    val server: GateState? = null,
    val local: LocalOutcome = LocalOutcome.None,
    val draftAsked: Boolean = false,
) {
    /**
     * Records the first unlock inside the day window; later unlocks, or ones outside the window,
     * leave the day unchanged.
     */
    fun unlocked(at: Instant, local: LocalDateTime, wake: LocalTime, windDown: LocalTime): GateDay =
        if (firstUnlockAt == null && PlanGate.inDayWindow(local.toLocalTime(), wake, windDown)) {
            // Only the time of day is checked against the window; the date in local is ignored.
            // Once set, firstUnlockAt is never overwritten.
            copy(firstUnlockAt = at)
        } else {
            // Same instance is returned when an unlock was already recorded or the time lies
            // outside the window.
            this
        }

    /** The gate's answer to the day has arrived from the server. */
    fun withServer(gate: GateState): GateDay = copy(server = gate)

    /** The user declared the day skipped. */
    fun skipped(): GateDay = copy(local = LocalOutcome.Skipped)
}
