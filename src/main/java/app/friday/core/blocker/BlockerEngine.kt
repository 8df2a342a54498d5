package app.friday.core.blocker

import android.util.Log
import app.friday.core.common.TimeSource
import app.friday.core.config.BlockerConfig
import app.friday.core.data.db.EmergencyUnlockEntity
import app.friday.core.data.work.MemoryEvent
import app.friday.core.data.work.MemoryEvents
import app.friday.core.model.LaunchSource
import app.friday.core.usage.UsageRepository
import app.friday.domain.blocker.AskGrant
import app.friday.domain.blocker.BlockEvaluator
import app.friday.domain.blocker.BlockRule
import app.friday.domain.blocker.Change
import app.friday.domain.blocker.EditPolicy
import app.friday.domain.blocker.EmergencyPass
import app.friday.domain.blocker.LockCause
import app.friday.domain.blocker.LockState
import app.friday.domain.blocker.MonotonicSnapshot
import app.friday.domain.blocker.UsageToday
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The per-app blocking engine. It wires the pure evaluator to real signals: the store's rules and
 * passes, live usage from [usage], the plan gate, the commitment and focus sources, and the clocks —
 * wall time from [time], a monotonic reading from [monotonic] and the optional [trustedNow].
 */
class BlockerEngine(
    private val store: BlockerStore,
    private val usage: UsageRepository,
    private val unblockables: Unblockables,
    internal val time: TimeSource,
    private val scope: CoroutineScope,
    /** Monotonic clock reading handed to the evaluator. */
    private val monotonic: () -> MonotonicSnapshot,
    private val config: () -> BlockerConfig,
    private val zone: () -> ZoneId = { ZoneId.systemDefault() },
    /** Enables short timers, decision logging and the reset operations. */
    private val debug: Boolean = false,
    private val events: MemoryEvents = MemoryEvents.None,
    private val gate: PlanGateSource? = null,
    private val commitment: CommitmentSource? = null,
    /** Trusted clock the commitment is read on; null falls back to the wall clock. */
    private val trustedNow: () -> Instant? = { null },
    private val focus: FocusSource? = null,
) : Blocker {
    /** The currently foreground package; refresh relocks it without waiting for another switch. */
    @Volatile private var foreground: String? = null
    /** Turns a due block already on screen into an immediate foreground enforcement. */
    @Volatile private var enforcer: ((String) -> Unit)? = null

    // Every evaluation runs under this lock, so guardedBlock, screenOn and timer are only read and
    // written by one evaluation at a time.
    private val mutex = Mutex()
    private val mutableState = MutableStateFlow(BlockerSnapshot())
    override val state: StateFlow<BlockerSnapshot> = mutableState.asStateFlow()

    /** Debug-only switch to second-scale timers for asks and emergency passes. */
    @Volatile private var shortTimers = false
    /**
     * Whether the device is interactive; re-evaluation timers are armed, the commitment source is
     * notified and the foreground is enforced only while true.
     */
    private var screenOn: Boolean = true

    private var timer: Job? = null
    /** Pending ask grants by package; expired ones are dropped on each evaluation. */
    private val asks = ConcurrentHashMap<String, AskGrant>()
    /**
     * This block-run only. Cleared on a new active block, on Home, and on screen-off. Strict mode never
     * consults it, so openAnyway is inert there.
     */
    private val letThrough = ConcurrentHashMap.newKeySet<String>()
    /** The active block on the previous pass; a different id means the run ended and a new one began. */
    private var guardedBlock: String? = null

    init {
        scope.launch {
            // Best-effort pruning: a cleanup failure must not prevent the rule collection from starting.
            try {
                // Rows older than the same 30-day window that evaluation reads passes from are
                // removed.
                store.prune(time.now().minus(RETENTION_DAYS, ChronoUnit.DAYS))
            } catch (cause: CancellationException) {
                // Cancellation is rethrown so that a cancelled scope stops here instead of being
                // logged as a pruning failure.
                throw cause
            } catch (cause: Exception) {
                Log.w("FridayBlocker", "Emergency history pruning failed", cause)
            }
            store.rules.collect { refresh() }
        }
        // If gated is null there is nothing to collect, and no refresh is wired to the gate.
        gate?.let { source -> scope.launch { source.gated?.collect { refresh() } } }
        commitment?.let { source -> scope.launch { source.changes.collect { refresh() } } }
        focus?.let { source -> scope.launch { source.now?.collect { refresh() } } }
    }

    internal val foregroundPackage: String?
        get() = foreground

    override suspend fun refresh() = mutex.withLock {
        evaluateLocked()
    }

    override suspend fun decide(pkg: String, source: LaunchSource): LockState = mutex.withLock {
        val start = System.nanoTime()
        evaluateLocked()
        // An unblockable package is always open, whatever the stored state.
        val decision = if (unblockables.contains(pkg)) {
            LockState.Open(guarded = false)
        } else {
            state.value.states[pkg] ?: LockState.Open(guarded = false) // no rule → open
        }
        if (debug) {
            val ms = (System.nanoTime() - start) / 1_000_000
            Log.i("FridayBlocker", "decision pkg=$pkg source=$source state=$decision ms=$ms")
        }
        if (decision is LockState.Locked) {
            // Only locked decisions are recorded, tagged with the lowercased launch source.
            events.record(MemoryEvent.BlockOpened(source.name.lowercase()))
        }
        decision
    }

    override suspend fun save(rule: BlockRule): SaveResult = mutex.withLock {
        if (unblockables.contains(rule.packageName)) return@withLock SaveResult.Unblockable
        evaluateLocked()
        val before = state.value.rules[rule.packageName]
        // A looser edit is refused only while the app is locked and already has a rule. Tighter or
        // equal edits, and a first rule for a package, always apply.
        if (before != null && state.value.states[rule.packageName] is LockState.Locked &&
            EditPolicy.classify(before, rule) == Change.Looser
        ) return@withLock SaveResult.RejectedLooserWhileLocked
        store.save(rule)
        evaluateLocked()
        SaveResult.Applied
    }

    override suspend fun unblock(pkg: String): SaveResult = mutex.withLock {
        evaluateLocked()
        // Deleting a rule is the loosest change possible, so it is refused outright while the app
        // is locked.
        if (state.value.states[pkg] is LockState.Locked) {
            SaveResult.RejectedLooserWhileLocked
        } else {
            store.delete(pkg)
            asks.remove(pkg)
            evaluateLocked()
            SaveResult.Applied
        }
    }

    override suspend fun grantEmergency(pkg: String, reason: String): EmergencyPass? = mutex.withLock {
        evaluateLocked()
        val settings = config().emergency
        val trimmedReason = reason.trim()
        // Returns null if the app is not locked, today's passes are used up, or the trimmed reason
        // length falls outside the inclusive min..max range.
        if (state.value.states[pkg] !is LockState.Locked ||
            state.value.emergencyLeft <= 0 ||
            trimmedReason.length !in settings.reasonMinChars..settings.reasonMaxChars
        ) return@withLock null

        val now = time.now()
        // With passMin 15 the pass runs 15 * 60_000 = 900_000 ms. Short timers use 30 s instead.
        val expiresAt = now.plusMillis(
            if (shortTimers) SHORT_PASS_MS else settings.passMin * MINUTE_MS,
        )
        store.end(pkg, now)
        store.insert(
            EmergencyUnlockEntity(
                packageName = pkg,
                reason = trimmedReason,
                grantedAtMs = now.toEpochMilli(),
                expiresAtMs = expiresAt.toEpochMilli(),
            ),
        )
        evaluateLocked()
        EmergencyPass(pkg, trimmedReason, now, expiresAt)
    }

    override suspend fun endEmergency(pkg: String) = mutex.withLock {
        store.end(pkg, time.now())
        evaluateLocked()
    }

    override fun grantAsk(pkg: String, minutes: Int) {
        // An Int times a Long is computed as a Long, so large minute counts do not overflow. For
        // example, 5 minutes gives 300_000 ms.
        require(minutes > 0)
        val grant = AskGrant(
            packageName = pkg,
            until = time.now().plusMillis(
                if (shortTimers) SHORT_ASK_MS else minutes * MINUTE_MS,
            ),
            minutes = minutes,
        )
        // A new grant replaces any earlier one for the same package.
        asks[pkg] = grant
        // This method does not suspend, so the snapshot only reflects the grant after the launched
        // refresh runs.
        scope.launch { refresh() }
    }

    override fun onForeground(pkg: String, atMs: Long) {
        foreground = pkg
        // Re-evaluate on every foreground switch: a schedule, usage-window or pass edge can flip with no
        // rule change or pending timer to wake the engine.
        scope.launch { refresh() }
    }

    /**
     * An "Open anyway" tap. When [pkg] is locked only by a non-strict commitment, it is let through
     * until Home is shown, the screen goes off, or the active block changes. Reads the lock state from
     * a fresh evaluation rather than trusting the caller.
     */
    override suspend fun openAnyway(pkg: String): Boolean = mutex.withLock {
        evaluateLocked()
        val current = state.value.commitment
        val open = state.value.states[pkg] as? LockState.Locked
        // Only a lock caused by a non-strict commitment can be let through. Schedule, usage and
        // plan locks return false.
        if (current == null || current.strict || open?.cause != LockCause.Commitment) return@withLock false
        // Held under the same mutex as the snapshot read above, so the check and the mark cannot be
        // separated by another evaluation.
        letThrough.add(pkg)
        // Re-evaluate so the snapshot shows the package as let through before returning.
        evaluateLocked()
        true
    }

    override fun recheckCommitment() {
        commitment?.recheck()
    }

    /** Home became visible, so any "Open anyway" override retires. */
    override fun onHomeShown() {
        if (letThrough.isEmpty()) return
        letThrough.clear()
        scope.launch { refresh() }
    }

    /**
     * Records whether the device is interactive and re-evaluates. Screen-off also retires every
     * "Open anyway" override.
     */
    fun onScreenChanged(on: Boolean) {
        scope.launch {
            mutex.withLock {
                // Cleared before evaluating, so the app is re-locked in the same pass.
                if (!on) letThrough.clear()
                // Written under the lock, so schedule and the enforcer check see the same value
                // for the whole evaluation.
                screenOn = on
                evaluateLocked()
            }
        }
    }

    /** Wires evaluations to a live foreground enforcement decision. */
    fun attachForegroundEnforcer(callback: ((String) -> Unit)?) {
        enforcer = callback
    }

    override fun setShortTimers(enabled: Boolean) {
        // Outside debug this is a no-op, so short timers can never be enabled in normal use.
        if (!debug) return
        shortTimers = enabled
        scope.launch { refresh() }
    }

    /** Debug-only reset: deletes every rule and clears pending asks. */
    override suspend fun reset() = mutex.withLock {
        // Throws IllegalStateException outside debug.
        check(debug)
        store.readRules().forEach { store.delete(it.packageName) }
        asks.clear()
        evaluateLocked()
    }

    /** Debug-only reset of a single package's rule and ask. */
    suspend fun resetPackage(pkg: String) = mutex.withLock {
        check(debug)
        store.delete(pkg)
        asks.remove(pkg)
        evaluateLocked()
    }

    /** Current reading of the monotonic clock. */
    fun clockSnapshot(): MonotonicSnapshot = monotonic()

    internal fun isAlwaysOpen(pkg: String): Boolean = unblockables.contains(pkg)

    override suspend fun resetEmergency() = mutex.withLock {
        check(debug)
        // Deletes passes granted within today's local-zone bounds, which refills emergencyLeft.
        val (dayStart, dayEnd) = todayBounds(time.now())
        store.clearEmergency(dayStart, dayEnd)
        evaluateLocked()
    }

    private suspend fun evaluateLocked() {
        val now = time.now()
        // Unblockable packages are dropped here, so the evaluator never assigns them a state.
        val rules = store.readRules().filterNot { unblockables.contains(it.packageName) }
        val enforcedNow = (gate?.gated?.value ?: emptySet()).filterNot { unblockables.contains(it) }.toSet()
        val reality = guardAt(now)
        val guard = reality.now
        // Commitment times are read on the trusted clock; the shift carries them onto the wall clock.
        val shift = Duration.between(guardClock(now), now)
        val allowed = focusAllowed(guard)
        val session = (guard?.packages ?: emptySet())
            .filterNot { unblockables.contains(it) || allowed.contains(it) }
            .toSet()
        // The usage query is skipped entirely when there are no rules.
        val usageByPackage = if (rules.isEmpty()) emptyMap() else {
            usage.liveToday(rules.map { it.packageName }.toSet())
                .mapValues { (_, usage) -> UsageToday(usage.activeMs, usage.opensBefore) }
        }
        val (dayStart, dayEnd) = todayBounds(now)
        val passWindowStart = now.minus(RETENTION_DAYS, ChronoUnit.DAYS)
        val recentPasses = store.passes(passWindowStart)
        // Only rows with no end stamp count as active. Rows past expiresAt are not filtered here,
        // because each pass carries its expiry.
        val activePasses = recentPasses
            .filter { it.endedAtMs == null }
            .map { EmergencyPass(it.packageName, it.reason, Instant.ofEpochMilli(it.grantedAtMs), Instant.ofEpochMilli(it.expiresAtMs)) }
        val evaluation = BlockEvaluator.evaluate(
            rules = rules,
            usage = usageByPackage,
            passes = activePasses,
            foreground = foreground,
            now = now,
            zone = zone(),
            clock = monotonic(),
            gated = enforcedNow,
            committed = session,
            committedUntil = guard?.end?.plus(shift),
            letThrough = if (guard?.strict == true) emptySet() else letThrough.toSet(),
        )
        // Drop asks that have expired.
        asks.entries.removeAll { (_, grant) -> grant.until <= now }
        // Counts passes granted in [dayStart, dayEnd), including ones already ended. With
        // maxPerDay 3 and 2 used, 1 is left. Any overuse is clamped to 0.
        val usedToday = recentPasses.count {
            it.grantedAtMs in dayStart.toEpochMilli() until dayEnd.toEpochMilli()
        }
        mutableState.value = BlockerSnapshot(
            rules = rules.associateBy { it.packageName },
            states = evaluation.states,
            emergencyLeft = (config().emergency.maxPerDay - usedToday).coerceAtLeast(0),
            askGrants = asks.toMap(),
            shortTimers = shortTimers,
            initialized = true,
            commitment = guard,
            guardAhead = reality.watch.filterNot { unblockables.contains(it) }.toSet(),
        )
        // The commitment source hears about evaluations only while the screen is on.
        if (screenOn) commitment?.onEvaluated(guard, guardClock(now))
        // Wake at the earliest of: the evaluator's next change, the commitment's next edge on the
        // wall clock, local midnight once a pass was used today (so emergencyLeft refills), and
        // each ask expiry (so it is dropped from the snapshot).
        val nextBoundary = listOfNotNull(
            evaluation.nextChangeAt,
            reality.nextAt?.plus(shift),
            if (usedToday > 0) dayEnd else null,
        ) + asks.values.map { it.until }
        schedule(nextBoundary.minOrNull())

        // Relock at a boundary: a block coming due while its app is already in the foreground must close
        // it now, not on the next foreground switch. Repeated calls only re-target the enforcement.
        val foregroundPackage = foreground
        // The enforcer only fires while the screen is on and the foreground app is locked.
        if (screenOn && foregroundPackage != null && evaluation.states[foregroundPackage] is LockState.Locked) {
            enforcer?.invoke(foregroundPackage)
        }
    }

    /**
     * The commitment at the trusted clock. A change of the active block id starts a new run, so the
     * per-run allowance in [letThrough] is cleared.
     */
    private fun guardAt(now: Instant): Commitment {
        // With no commitment source this is Commitment.none.
        val reality = commitment?.at(guardClock(now)) ?: Commitment.none
        val current = reality.now
        // This also clears on the first pass after a commitment ends, because the block id then
        // becomes null.
        if (current?.blockId != guardedBlock) letThrough.clear()
        guardedBlock = current?.blockId
        return reality
    }

    /** Packages the covering focus session allows; none while a strict commitment runs. */
    private fun focusAllowed(current: CommitmentNow?): Set<String> =
        if (current?.strict == true) emptySet()
        else focus?.now?.value?.takeIf { it.covers }?.allowed ?: emptySet()

    /** The trusted time when available, otherwise [now]. */
    private fun guardClock(now: Instant): Instant = trustedNow() ?: now

    /** Arms a single re-evaluation at [next], replacing any pending one. */
    private fun schedule(next: Instant?) {
        timer?.cancel()
        // No timer is armed while the screen is off. The screen-on event re-evaluates and re-arms
        // it.
        timer = if (screenOn && next != null) {
            scope.launch {
                // The delay is measured from a fresh reading. A boundary already in the past gives
                // 0, so the refresh runs at once.
                delay(Duration.between(time.now(), next).toMillis().coerceAtLeast(0))
                refresh()
            }
        } else {
            null
        }
    }

    private fun todayBounds(now: Instant): Pair<Instant, Instant> {
        // atStartOfDay follows the zone's rules, so a daylight-saving day spans 23 or 25 hours.
        val day = now.atZone(zone()).toLocalDate()
        return day.atStartOfDay(zone()).toInstant() to
            day.plusDays(1).atStartOfDay(zone()).toInstant()
    }

    private companion object {
        const val SHORT_ASK_MS = 3_000L
        const val SHORT_PASS_MS = 30_000L
        const val MINUTE_MS = 60_000L
        const val RETENTION_DAYS = 30L
        const val NANOS_PER_MS = 1_000_000L
        const val SECONDS_PER_MINUTE = 60L
    }
}
