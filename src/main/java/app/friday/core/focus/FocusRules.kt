package app.friday.core.focus

import app.friday.domain.blocker.EmergencyPass
import app.friday.domain.blocker.EmergencyPolicy
import java.time.Instant
import java.time.ZoneId

/** The pure decisions of a focus session — everything but the wiring. No Android types. */
object FocusRules {

    /** The wall-clock end of a session of [minutes] starting at [start]. */
    fun plannedEnd(start: Instant, minutes: Int): Instant =
        start.plusMillis(minutes * MINUTE_MS)

    /** [Resume] while the session's planned end is still ahead; otherwise [Close] at the planned end, not at the
     *  time it was noticed. */
    fun restore(session: FocusSession, wallNow: Instant): Restore =
        if (wallNow < session.plannedEndAt) Restore.Resume else Restore.Close(session.plannedEndAt)

    /** Pairs a monotonic clock reading with the time left at that moment, so the countdown is measured against the
     *  monotonic clock rather than the wall clock. */
    fun anchor(session: FocusSession, wallNow: Instant, elapsedNow: Long): Anchor =
        Anchor(elapsedNow, (session.plannedEndAt.toEpochMilli() - wallNow.toEpochMilli()).coerceAtLeast(0))

    /**
     * This subtracts the monotonic time passed since the anchor, so wall-clock changes do not move
     * the countdown. With 600_000 ms left at elapsed 1_000_000, a reading of 1_150_000 gives
     * 450_000. The result never goes below zero.
     */
    fun leftMs(anchor: Anchor, elapsedNow: Long): Long =
        (anchor.leftMs - (elapsedNow - anchor.elapsedMs)).coerceAtLeast(0)

    /** With switches disabled, drops the chosen calls and notifications conditions. */
    fun chosen(choice: FocusChoice, switchesOn: Boolean): FocusChoice =
        if (switchesOn) choice else choice.copy(calls = false, notifications = false)

    /** Each switch starts off when it was not chosen or has no grant, and on otherwise. */
    fun startSwitches(choice: FocusChoice, grants: FocusGrants): Map<FocusSwitch, SwitchState> =
        FocusSwitch.entries.associateWith { switch ->
            when {
                // This is checked before the grant, so an unchosen switch reports NotChosen even
                // when its grant is also missing.
                !choice.of(switch) -> SwitchState(SwitchOff.NotChosen)
                !grants.of(switch) -> SwitchState(SwitchOff.NoGrant)
                else -> SwitchState()
            }
        }

    /** A switch that is on but whose grant is gone turns off as [SwitchOff.GrantLost]; the rest stay as they are. */
    fun afterGrants(current: Map<FocusSwitch, SwitchState>, grants: FocusGrants): Map<FocusSwitch, SwitchState> =
        current.mapValues { (switch, state) ->
            if (state.on && !grants.of(switch)) SwitchState(SwitchOff.GrantLost) else state
        }

    /** Calls may be on when they were chosen and the switch is either on or off only through a lost grant or a
     *  failure. */
    fun callsMayBeOn(choice: FocusChoice, off: SwitchOff?): Boolean =
        choice.calls && (off == null || off == SwitchOff.GrantLost || off == SwitchOff.Failed)

    /** A planned-on switch turns off when [offs] reports it as [SwitchOff.GrantLost] or [SwitchOff.Failed]; any
     *  other reported reason is ignored. */
    fun keepOff(planned: Map<FocusSwitch, SwitchState>, offs: Map<FocusSwitch, SwitchOff>): Map<FocusSwitch, SwitchState> =
        planned.mapValues { (switch, state) ->
            val kept = offs[switch]?.takeIf { it == SwitchOff.GrantLost || it == SwitchOff.Failed }
            // Only a switch planned on changes here. A switch already off keeps its original
            // reason.
            if (state.on && kept != null) SwitchState(kept) else state
        }

    /** Emergency passes left today, counted by [EmergencyPolicy] from the grant times. */
    fun emergencyLeft(grantedAt: List<Instant>, now: Instant, zone: ZoneId, perDay: Int): Int =
        EmergencyPolicy.left(
            grantedAt.map { EmergencyPass(FOCUS, "", it, it) },
            now, zone, perDay,
        )

    /** The start and end of [now]'s day in [zone]. */
    fun dayBounds(now: Instant, zone: ZoneId): Pair<Instant, Instant> {
        // Both ends use the zone's start of day, so a DST day spans 23 or 25 hours, and a day
        // whose midnight falls in a gap starts at its first valid time.
        val day = now.atZone(zone).toLocalDate()
        return day.atStartOfDay(zone).toInstant() to day.plusDays(1).atStartOfDay(zone).toInstant()
    }

    const val MIN_MINUTES = 5

    const val MAX_MINUTES = 240

    /** The package name recorded on focus emergency passes. */
    private const val FOCUS = "focus"

    /**
     * This is a Long, so minutes * MINUTE_MS is computed in Long and cannot overflow Int. For
     * example, 240 minutes gives 14_400_000 ms.
     */
    private const val MINUTE_MS = 60_000L
}
