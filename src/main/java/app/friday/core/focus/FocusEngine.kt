package app.friday.core.focus

import android.util.Log
import app.friday.core.blocker.FocusNow
import app.friday.core.blocker.FocusSource
import app.friday.core.common.TimeSource
import java.time.Instant
import java.time.ZoneId
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The focus timer.
 *
 * Starts and ends sessions, and turns the switches a session chose on and off
 * with it. The rules themselves live in [FocusRules].
 */
class FocusEngine(
    private val store: FocusStore,
    private val switches: FocusSwitches,
    private val clock: FocusClock,
    private val time: TimeSource,
    private val elapsed: () -> Long,
    private val scope: CoroutineScope,
    private val io: CoroutineDispatcher,
    private val reasonChars: () -> IntRange,
    private val emergencyPerDay: () -> Int = { 1 },
    private val forbidden: () -> Set<String> = { emptySet() },
    private val zone: () -> ZoneId = { ZoneId.systemDefault() },
    private val switchesOn: () -> Boolean = { false },
    private val newId: () -> String = { UUID.randomUUID().toString() },
) : FocusSource {

    // Kotlin's Mutex is not reentrant. The private helpers below assume the caller already holds
    // it and must never lock it again.
    private val mutex = Mutex()
    // Null between sessions. While null, leftNow() reads 0, so endIfDue() treats any running
    // session as due.
    private var anchor: Anchor? = null

    private val mutableState = MutableStateFlow(FocusState())
    val state: StateFlow<FocusState> = mutableState.asStateFlow()

    private val mutableNow = MutableStateFlow<FocusNow?>(null)
    override val now: StateFlow<FocusNow?> = mutableNow.asStateFlow()

    // True once the stored session has been restored, whether or not that worked.
    private val mutableReady = MutableStateFlow(false)
    val ready: StateFlow<Boolean> = mutableReady.asStateFlow()
    // Completed only in restore()'s finally, so it is always completed, even when restore throws.
    private val restored = CompletableDeferred<Unit>()

    init {
        // Restore and the grants collection share one coroutine, so no grant change is handled
        // before the restore has finished.
        scope.launch(io) {
            restore()
            // Grants that change mid-session adjust the switches.
            switches.grants.collect { onGrants(it) }
        }
    }

    /** Permission changes, as the switches report them. */
    val grants: Flow<FocusGrants> get() = switches.grants

    suspend fun grantsNow(): FocusGrants = withContext(io) { switches.grantsNow() }

    /**
     * Start a session. Returns null if one is already running — one at a time.
     *
     * Waits for the restore first, so a call made before it finishes can't miss a
     * session that is still open.
     */
    suspend fun start(request: FocusRequest): FocusSession? = withContext(io) {
        // Awaited outside the lock. Restore holds the mutex while it runs, and this keeps a start
        // from slipping in ahead of it.
        restored.await()
        mutex.withLock {
            if (state.value.running != null) return@withLock null

            val now = time.now()
            // For example, 1 becomes 5 and 300 becomes 240.
            val minutes = request.minutes.coerceIn(5, 240)
            val session = FocusSession(
                id = newId(),
                taskId = request.taskId,
                blockId = request.blockId,
                label = request.label?.trim()?.takeIf { it.isNotEmpty() },
                deep = request.deep,
                startedAt = now,
                plannedEndAt = FocusRules.plannedEnd(now, minutes),
                // Forbidden apps are never allowed.
                allowed = request.allowed - forbidden(),
                choice = FocusRules.chosen(request.choice, switchesOn()),
            )

            // Stored before the switches go on, so a session that is interrupted here can still be
            // found by restore().
            store.insert(session)
            // Ties the remaining time to the elapsed clock, so wall-clock changes don't stretch or
            // shorten the session.
            anchor = FocusRules.anchor(session, now, elapsed())

            // The switches to turn on, given what is granted.
            val planned = FocusRules.startSwitches(session.choice, switches.grantsNow())

            switchOn(session, planned, fresh = true)
            session
        }
    }

    /**
     * Hold the button down and it ends — early. A deep session does not answer
     * this.
     *
     * A session whose time is already up ends on time rather than early.
     */
    suspend fun endByHold(): Boolean = withContext(io) {
        mutex.withLock {
            val session = state.value.running
            if (session == null || session.deep) return@withLock false

            // A due session ends with early = false at plannedEndAt, not at the time of the hold.
            if (!endIfDue()) end(session, early = true)
            true
        }
    }

    /** Ends the running session if its time is up, otherwise refreshes the time left. */
    suspend fun check() = withContext(io) {
        mutex.withLock {
            if (state.value.running == null) return@withLock
            // Skips publish(). That is fine here because only leftMs changes and FocusNow doesn't
            // carry it.
            if (!endIfDue()) mutableState.value = state.value.copy(leftMs = leftNow())
        }
    }

    suspend fun emergency(reason: String): EmergencyResult = withContext(io) {
        mutex.withLock {
            val session = state.value.running
            val trimmed = reason.trim()
            val now = time.now()

            // The order fixes which result wins. For example, a deep session with a bad reason and
            // no emergencies left returns BadReason.
            if (session == null || !session.deep) return@withLock EmergencyResult.NotDeep
            // Length is measured after trimming, so "  ok  " counts as 2.
            if (trimmed.length !in reasonChars()) return@withLock EmergencyResult.BadReason
            if (emergencyLeft(now) <= 0) return@withLock EmergencyResult.NoneLeft

            store.endByEmergency(session.id, trimmed, now)
            // The store record was already closed by endByEmergency, so closed = true skips a
            // second close.
            end(session, early = true, closed = true)
            EmergencyResult.Ended
        }
    }

    suspend fun showEmergency(open: Boolean) = withContext(io) {
        mutex.withLock {
            val running = state.value.running ?: return@withLock
            if (!running.deep) return@withLock
            publish(state.value.copy(emergencyOpen = open))
        }
    }

    /**
     * Opens setup from [origin], clearing the last finished session.
     */
    suspend fun openSetup(origin: FocusOrigin = FocusOrigin()) = withContext(io) {
        restored.await()
        mutex.withLock {
            // Only between sessions.
            if (state.value.running == null) {
                // Direct assignment is fine because running is null, so now stays null.
                mutableState.value = state.value.copy(finished = null, setup = origin)
            }
        }
    }

    suspend fun closeSetup() = withContext(io) {
        mutex.withLock { mutableState.value = state.value.copy(setup = null) }
    }

    /** Clears the finished session. */
    suspend fun dismissFinished() = withContext(io) {
        mutex.withLock { mutableState.value = state.value.copy(finished = null) }
    }

    /**
     * Picks up whatever session was left open, and retries calls that got stuck.
     * Best-effort: a failure is logged.
     */
    private suspend fun restore() {
        try {
            // Holding the lock for the whole restore keeps the later lock holders from seeing a
            // half-built state.
            mutex.withLock {
                val now = time.now()
                val stuck = store.callsStuck()
                val left = emergencyLeft(now)

                // Replaces the whole state, dropping anything set before the restore.
                mutableState.value = FocusState(
                    emergencyLeft = left,
                    callsStillOn = stuck,
                )

                store.open()?.let { open ->
                    when (val how = FocusRules.restore(open, now)) {
                        Restore.Resume -> {
                            // A session that isn't over keeps going; switches that
                            // were recorded off stay off.
                            val current = releaseIfSwitchesOff(open)
                            anchor = FocusRules.anchor(current, now, elapsed())
                            val want = FocusRules.startSwitches(
                                current.choice,
                                switches.grantsNow(),
                            )
                            val off = store.switchesOff(open.id)
                            // Switches the store recorded as off stay off on resume, even if they
                            // are granted now.
                            switchOn(current, FocusRules.keepOff(want, off), fresh = false)
                        }

                        is Restore.Close -> {
                            // Closed at the time Restore.Close gives, not at the current time, and
                            // never as early.
                            store.close(open.id, how.at, endedEarly = false)

                            // Undo what the session switched on.
                            val off = store.switchesOff(open.id)
                            if (FocusRules.callsMayBeOn(open.choice, off[FocusSwitch.Calls])) callsOff()
                            if (open.choice.notifications) switches.stopNotifications(close = false)

                            val held = heldAtEnd(open.choice, off)

                            mutableState.value = state.value.copy(
                                finished = open.copy(endedAt = how.at),
                                held = held,
                            )
                        }
                    }
                }

                // No session, but calls could not be turned back off last time.
                if (state.value.running == null && stuck) callsOff()
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the scope is not logged and swallowed like a failure.
            throw e
        } catch (e: Exception) {
            Log.w(TAG, "Focus restore failed: ${e.javaClass.simpleName}")
        } finally {
            // Whether or not the restore worked, waiting callers go on.
            restored.complete(Unit)
            // Set after restored completes, so a caller that sees ready can also call start()
            // without waiting.
            mutableReady.value = true
        }
    }

    // A chosen switch that was never recorded off is still held when the session ends.
    private fun heldAtEnd(choice: FocusChoice, offs: Map<FocusSwitch, SwitchOff>): Boolean {
        // For example, with calls chosen and no SwitchOff stored for calls, this returns true.
        fun on(switch: FocusSwitch) = choice.of(switch) && offs[switch] == null
        return on(FocusSwitch.Notifications) || on(FocusSwitch.Calls)
    }

    // A resumed session whose choice no longer holds gives up the switches it had
    // turned on, and carries on with the narrower choice.
    private suspend fun releaseIfSwitchesOff(open: FocusSession): FocusSession {
        val choice = FocusRules.chosen(open.choice, switchesOn())
        if (choice == open.choice) return open

        val off = store.switchesOff(open.id)
        if (FocusRules.callsMayBeOn(open.choice, off[FocusSwitch.Calls])) callsOff()
        if (open.choice.notifications) switches.stopNotifications(close = true)
        return open.copy(choice = choice)
    }

    /** Turns on each planned switch and records the ones that failed. */
    private suspend fun switchOn(
        session: FocusSession,
        planned: Map<FocusSwitch, SwitchState>,
        fresh: Boolean,
    ) {
        // A mutable copy, so a failed calls switch can be marked before saving.
        val switches = planned.toMutableMap()

        // Published before any switch is touched, so the session shows as running at once. It also
        // clears emergencyOpen, last and origin.
        publish(
            state.value.copy(
                running = session,
                switches = switches.toMap(),
                leftMs = leftNow(),
                emergencyLeft = emergencyLeft(time.now()),
                emergencyOpen = false,
                finished = null,
                setup = null,
            ),
        )

        // getValue throws if a key is missing, so planned must hold entries for Notifications and
        // Calls.
        if (switches.getValue(FocusSwitch.Notifications).on) {
            // Both callers set the anchor before calling this.
            val anchorNow = checkNotNull(anchor)
            // Held until the session's end on the elapsed clock.
            this.switches.holdNotifications(anchorNow.elapsedMs + anchorNow.leftMs, session.allowed, fresh = fresh)
        }

        if (switches.getValue(FocusSwitch.Calls).on) {
            // Marked failed when calls can't actually be switched on.
            if (!this.switches.callsOn()) switches[FocusSwitch.Calls] = SwitchState(SwitchOff.Failed)
        }

        // Saved after the calls attempt, so a Failed mark is persisted.
        saveSwitches(session, switches)
        publish(state.value.copy(switches = switches.toMap()))

        // The check runs in its own coroutine because check() takes the lock itself.
        clock.start { scope.launch { check() } }
    }

    /** Ends the running session if its time is up. */
    private suspend fun endIfDue(): Boolean {
        val session = state.value.running ?: return false
        if (leftNow() > 0) return false

        end(session, early = false)
        return true
    }

    private suspend fun end(session: FocusSession, early: Boolean, closed: Boolean = false) {
        // An early end is recorded when it happened; otherwise at the planned end.
        val endedAt = if (early) time.now() else session.plannedEndAt
        // The closed flag skips the store write when the caller already closed the record.
        if (!closed) store.close(session.id, endedAt, endedEarly = early)
        clock.stop()

        // Read before publish() replaces the state with a fresh one that has no switches.
        val switches = state.value.switches
        if (FocusRules.callsMayBeOn(session.choice, switches[FocusSwitch.Calls]?.off)) callsOff()
        if (switches[FocusSwitch.Notifications]?.on == true) this.switches.stopNotifications(close = early)

        // No anchor, no time left.
        anchor = null

        val last = session.copy(endedAt = endedAt, endedEarly = early)
        // A new FocusState drops origin, emergencyOpen and leftMs, and keeps only callsStillOn
        // from before.
        publish(
            FocusState(
                emergencyLeft = emergencyLeft(time.now()),
                finished = last,
                // Whatever's still on is still on.
                callsStillOn = state.value.callsStillOn,
                // Held if either switch was on.
                held = switches[FocusSwitch.Notifications]?.on == true ||
                    switches[FocusSwitch.Calls]?.on == true,
            ),
        )
    }

    /** Grants changed. */
    internal suspend fun onGrants(grants: FocusGrants) = mutex.withLock {
        // With calls granted, retry turning calls off, with or without a session.
        val before = state.value
        // Retried only when calls are stuck, granted, and not currently on as a switch. This clears
        // a stuck state between sessions too.
        if (grants.calls && before.callsStillOn && before.switches[FocusSwitch.Calls]?.on != true) callsOff()

        // The rest only matters while a session runs.
        val session = before.running ?: return@withLock

        val switches = FocusRules.afterGrants(before.switches, grants)
        // An unchanged map means no switch needs to change and nothing needs saving.
        if (switches == before.switches) return@withLock

        if (before.switches[FocusSwitch.Calls]?.on == true &&
            switches[FocusSwitch.Calls]?.on == false
        ) callsOff()

        if (before.switches[FocusSwitch.Notifications]?.on == true &&
            switches[FocusSwitch.Notifications]?.on == false
        ) this.switches.stopNotifications(close = false)

        saveSwitches(session, switches)
        publish(state.value.copy(switches = switches))
    }

    /**
     * Switch calls off. If that fails it is recorded as stuck and retried when the
     * screen next turns on.
     */
    private suspend fun callsOff() {
        val did = switches.callsOff()
        // Calls are now off and nothing was stuck, so there is nothing to record or watch.
        if (did && !state.value.callsStillOn) return

        store.setCallsStuck(!did)
        mutableState.value = state.value.copy(callsStillOn = !did)

        // After a success this passes null. After a failure it retries on the next screen-on.
        clock.watchScreenOn(
            if (did) null
            else fun() { scope.launch { retryCallsOff() } },
        )
    }

    /** Retries stuck calls, only while no session is running. */
    internal suspend fun retryCallsOff() = withContext(io) {
        mutex.withLock {
            // Skipped during a session, which may have turned calls on itself.
            if (state.value.callsStillOn && state.value.running == null) callsOff()
        }
    }

    // Only switches with an off reason are saved. For example, {Calls: Failed, Notifications: on}
    // saves {Calls: Failed}.
    private suspend fun saveSwitches(session: FocusSession, switches: Map<FocusSwitch, SwitchState>) =
        store.saveSwitchesOff(session.id, switches.mapNotNull { (switch, state) -> state.off?.let { switch to it } }.toMap())

    private fun leftNow(): Long = anchor?.let { FocusRules.leftMs(it, elapsed()) } ?: 0L

    private suspend fun emergencyLeft(now: Instant): Int {
        // The day is taken in zone(), so the count resets at local midnight.
        val (dayStart, dayEnd) = FocusRules.dayBounds(now, zone())
        val taken = store.emergencies(dayStart, dayEnd)
        return FocusRules.emergencyLeft(taken, now, zone(), emergencyPerDay())
    }

    // Every change to running, switches or emergencyOpen must go through here, or now falls out of
    // step with state.
    private fun publish(state: FocusState) {
        mutableState.value = state
        val running = state.running
        mutableNow.value = if (running == null) null else FocusNow(
            sessionId = running.id,
            allowed = running.allowed,
            deep = running.deep,
            appsOn = state.switches[FocusSwitch.Apps]?.on == true,
            emergencyOpen = state.emergencyOpen,
        )
    }

    private companion object {
        const val TAG = "FridayFocus"
    }
}
