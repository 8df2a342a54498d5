/*
 * Turns block rules, today's usage, emergency passes and held packages into a per-package lock
 * decision plus the earliest future instant at which any decision could flip. evaluate collects
 * candidate wake times (next local midnight, window edges, lock and pass ends, commitment end, the
 * foreground app's quota exhaustion) while it walks each rule, then hands the per-rule facts to
 * decide. decide ranks the possible causes.
 */
package app.friday.domain.blocker

import java.time.Duration
import java.time.Instant
import java.time.ZoneId

/**
 * The blocker's whole decision: current state plus a clock in, every rule's [LockState] out,
 * and the next moment the answer can change. Stateless.
 *
 * @param gated packages locked as plan-pending unless an earlier cause applies.
 * @param committed packages held as a commitment until [committedUntil], unless listed in
 *   [letThrough].
 */
object BlockEvaluator {
    fun evaluate(
        rules: List<BlockRule>,
        usage: Map<String, UsageToday>,
        passes: List<EmergencyPass>,
        foreground: String?,
        now: Instant,
        zone: ZoneId,
        clock: MonotonicSnapshot,
        gated: Set<String> = emptySet(),
        committed: Set<String> = emptySet(),
        committedUntil: Instant? = null,
        letThrough: Set<String> = emptySet(),
    ): Evaluation {
        // With nothing to evaluate, no wake time is reported, even if passes exist.
        if (rules.isEmpty() && gated.isEmpty() && committed.isEmpty()) return Evaluation(emptyMap(), null)
        // Seeding wake with the next local midnight keeps the list non-empty, so wake.min() at the
        // end cannot fail.
        val midnight = now.atZone(zone).toLocalDate().plusDays(1).atStartOfDay(zone).toInstant()
        val wake = mutableListOf(midnight)
        if (committed.isNotEmpty() && committedUntil != null && committedUntil > now) wake += committedUntil

        // Gated and committed packages without a rule get a default one; an explicit rule for
        // the same package takes precedence.
        val explicit = rules.mapTo(mutableSetOf()) { it.packageName }
        // A package both gated and committed gets a single default rule, because the set union
        // removes the duplicate.
        val synthetic = (gated + committed)
            .filter { it !in explicit }
            .map { BlockRule(packageName = it) }
        val effective = rules + synthetic

        val states = buildMap {
            for (rule in effective) {
                val windows = windowOccurrences(rule.windows, now, zone)
                wake += windows.flatMap { listOf(it.start, it.end) }.filter { it > now }

                // Locks that have already ended are dropped here, so decide never sees a past end
                // time.
                val until = rule.lockNow
                    ?.effectiveUntil(now, clock)
                    ?.takeIf { it > now }
                    ?.also { wake += it }
                // When passes overlap, the one that expires last is used.
                val pass = passes
                    .filter { it.packageName == rule.packageName && it.grantedAt <= now && it.expiresAt > now }
                    .maxByOrNull { it.expiresAt }
                pass?.let { wake += it.expiresAt }

                val today = usage[rule.packageName] ?: UsageToday(0L, 0)
                // Example: a 30-minute limit with 20 minutes used gives 1,800,000 − 1,200,000 =
                // 600,000 ms; overuse clamps to 0, which decide treats as locked.
                val remainingMs = rule.dailyTimeMin?.let {
                    (Duration.ofMinutes(it.toLong()).toMillis() - today.activeMs).coerceAtLeast(0L)
                }
                // Quota only drains while the app is in the foreground, so only then is its
                // run-out moment a wake time.
                if (rule.packageName == foreground && remainingMs != null && remainingMs > 0) {
                    wake += now.plusMillis(remainingMs)
                }

                // If several windows are active at once, the one that started first supplies the
                // lock's end.
                put(
                    rule.packageName,
                    decide(
                        rule = rule,
                        usage = today,
                        pass = pass,
                        until = until,
                        window = windows.filter { now >= it.start && now < it.end }.minByOrNull { it.start },
                        remainingMs = remainingMs,
                        midnight = midnight,
                        held = Held(
                            gated = rule.packageName in gated,
                            committed = rule.packageName in committed && rule.packageName !in letThrough &&
                                (committedUntil == null || committedUntil > now),
                            committedUntil = committedUntil,
                        ),
                    ),
                )
            }
        }
        return Evaluation(states, wake.min())
    }

    /**
     * On the same boot, recomputes the end from the monotonic clock so wall-clock changes
     * can't shorten the lock; it never ends before the stored [LockNow.until].
     */
    private fun LockNow.effectiveUntil(now: Instant, clock: MonotonicSnapshot): Instant =
        if (bootCount != clock.bootCount) {
            until
        } else {
            // Example: a 60-minute lock with 20 monotonic minutes elapsed ends at now plus 40
            // minutes, unless the stored until is later.
            val remaining = Duration.ofMillis(until.toEpochMilli() - setAtWallMs)
            // Clamped at zero so that a monotonic reading below the set point cannot extend the
            // remaining time.
            val elapsed = (clock.elapsedMs - setAtElapsedMs).coerceAtLeast(0L)
            maxOf(until, now.plusMillis(remaining.toMillis() - elapsed))
        }

    // Priority order: the first matching cause wins.
    private fun decide(
        rule: BlockRule,
        usage: UsageToday,
        pass: EmergencyPass?,
        until: Instant?,
        window: WindowOccurrence?,
        remainingMs: Long?,
        midnight: Instant,
        held: Held,
    ): LockState = when {
        // A valid pass opens the app even over LockNow or a schedule window.
        pass != null -> LockState.Open(guarded = true, pass = pass, timeLeftMs = remainingMs)
        until != null -> LockState.Locked(LockCause.LockNow, until, tillTomorrow = false)
        window != null -> LockState.Locked(LockCause.Schedule, window.end, tillTomorrow = false)
        remainingMs == 0L -> LockState.Locked(LockCause.DailyTime, midnight, tillTomorrow = true)
        rule.dailyOpens != null && usage.opensBefore >= rule.dailyOpens ->
            LockState.Locked(LockCause.DailyOpens, midnight, tillTomorrow = true)
        // PlanPending carries no end time, because clearing the gate is the only way out.
        held.gated -> LockState.Locked(LockCause.PlanPending, until = null, tillTomorrow = false)
        // A null committedUntil yields a Commitment lock without an end time.
        held.committed -> LockState.Locked(LockCause.Commitment, held.committedUntil, tillTomorrow = false)
        else -> LockState.Open(guarded = true, pass = null, timeLeftMs = remainingMs)
    }

    /**
     * Bundles the plan-gate and commitment facts that evaluate resolves for decide.
     */
    private data class Held(val gated: Boolean, val committed: Boolean, val committedUntil: Instant?)
}
