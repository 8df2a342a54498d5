package app.friday.core.data.plan

import app.friday.core.common.TimeSource
import app.friday.core.data.prefs.FocusLevel
import app.friday.core.data.prefs.Prefs
import app.friday.core.data.prefs.PrefsRepository
import app.friday.core.network.BlockAddDto
import app.friday.core.network.BlockTimesDto
import app.friday.core.network.DraftRequestDto
import app.friday.core.network.PlanApi
import app.friday.core.network.PlanTodayDto
import app.friday.core.network.SkipRequestDto
import app.friday.core.network.WorkErrorDetailDto
import app.friday.core.network.WorkErrorDto
import app.friday.core.network.fridayJson
import app.friday.domain.plan.BlockEdit
import app.friday.domain.plan.BlockEditResult
import app.friday.domain.plan.GateDay
import app.friday.domain.plan.GateInputs
import app.friday.domain.plan.GateState
import app.friday.domain.plan.GateView
import app.friday.domain.plan.LocalOutcome
import app.friday.domain.plan.PlanGate
import app.friday.domain.plan.PlanRepository
import app.friday.domain.plan.PlanStatus
import app.friday.domain.plan.PlanTimeline
import app.friday.domain.plan.PlanToday
import app.friday.domain.plan.RowFlag
import app.friday.domain.plan.SkipReason
import app.friday.domain.plan.SkipResult
import app.friday.domain.plan.SkipRules
import app.friday.domain.plan.SkipStatus
import app.friday.domain.work.rules.WorkDay

import java.io.IOException
import java.time.DateTimeException
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Locale
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.SerializationException

import retrofit2.HttpException

// Maps a stored plan day row to the domain gate day.
fun PlanDayEntity.toDomain(): GateDay = GateDay(
    day = LocalDate.parse(this.day),
    firstUnlockAt = this.firstUnlockMs?.let { it: Long -> Instant.ofEpochMilli(it) },
    server = this.serverGate?.let { it: String -> GateState.of(wire = it) },
    local = (if (this.localSkipped) LocalOutcome.Skipped else LocalOutcome.None),
    draftAsked = this.draftAsked,
)

/**
 * The server-backed [PlanRepository]: reads today's plan, asks for a draft
 * at the day's first unlock, takes skips, saves block edits, and queues
 * skips that could not be sent yet.
 *
 * A 404 with `plan_disabled` turns the feature off: the plan switch (and
 * the notebook switch, when it follows the plan) goes off and the held plan
 * is dropped.
 */
class ServerPlanRepository(
    /** Invoked on every call. */
    private val api: () -> PlanApi,
    private val dao: PlanDao,
    private val prefs: PrefsRepository,
    private val signedIn: Flow<Boolean>,
    private val userId: suspend () -> Long?,
    care: Flow<Boolean>,
    /** Wake and wind-down used when the preferences hold none. */
    private val defaults: () -> Pair<LocalTime, LocalTime>,
    private val time: TimeSource,
    private val newId: () -> String,
    scope: CoroutineScope,
    private val timings: PlanTimings = PlanTimings(),
    /** The phone's home zone. */
    private val zone: () -> ZoneId = ZoneId::systemDefault,
    private val log: (String) -> Unit = {},
    /** A trusted clock, or null when none is available. */
    private val trustedNow: () -> Instant? = { null },
    /** Where the last server plan is kept across restarts. */
    private val stored: PlanTodayStore = PlanTodayStore.None,
    /** The working day at an instant in a zone. */
    private val workDayAt: (Instant, ZoneId) -> LocalDate = { at, z -> WorkDay.of(at, z, null) },
    /** Like [workDayAt], but may suspend to load what it needs first. */
    private val loadedWorkDayAt: suspend (Instant, ZoneId) -> LocalDate = { at, z -> workDayAt(at, z) },
    /** Whether the notebook switch follows the plan switch. */
    private val writesNotebook: Boolean = true,
    /** Called after a block was added. */
    private val tasksChanged: suspend () -> Unit = {},
) : PlanRepository {

    private companion object {
        /** A 404 whose `error.code` is this one means the feature is off. */
        const val PLAN_DISABLED = "plan_disabled"
        const val UNKNOWN_USER = 0L

        /** Days of gate records kept before pruning. */
        const val KEEP_DAYS = 7L

        /** Added to each clock delay so the boundary has passed when it fires. */
        const val SLACK_MS = 500L
        const val INVALID = 422
        const val NOT_FOUND = 404

        /** How long a server day is trusted as the current day. */
        val SERVER_DAY_FRESH: Duration = Duration.ofMinutes(30)

        /** Statuses whose answer will not change on retry. */
        val DEFINITIVE = setOf(400, 403, NOT_FOUND, 410, INVALID)
        val CLIENT_ERRORS = 400..499

        /**
         * Seconds are dropped: 07:05:30 becomes "07:05".
         */
        fun hhmm(time: LocalTime): String = String.format(Locale.ROOT, "%02d:%02d", time.hour, time.minute)

        val BlockEdit.op: String
            get() = when (this) {
                is BlockEdit.Add -> "add"
                is BlockEdit.Move -> "move"
                is BlockEdit.Remove -> "remove"
            }

        /**
         * Unparsable text yields null, so the defaults from [defaults] apply.
         */
        fun parse(text: String): LocalTime? = runCatching { LocalTime.parse(text) }.getOrNull()

        /** The zone last sent to the server, taken from the part after `:`. */
        fun serverZone(p: Prefs): ZoneId? = p.timezoneSent
            ?.substringAfter(':')
            ?.let { runCatching { ZoneId.of(it) }.getOrNull() }
    }

    /** The server's day, with the moment it was seen and the working day then. */
    private data class ServerDay(val day: LocalDate, val at: Instant, val workDay: LocalDate)

    @Volatile private var serverDay: ServerDay? = null
    @Volatile private var lastReadAt: Instant? = null

    private val todayState = MutableStateFlow<PlanToday?>(null)

    override val today: StateFlow<PlanToday?> = todayState.asStateFlow()

    /** Signed in and the plan switch is on. */
    override val enabled: StateFlow<Boolean> = combine(signedIn, prefs.prefs) { on, p ->
        on && p.planOn
    }.stateIn(scope, SharingStarted.Eagerly, false)

    /**
     * The local day record. The clock emits at every wake, wind-down and
     * midnight so the gate is recomputed without any other change.
     */
    private val record = MutableStateFlow<GateDay?>(null)
    private val clock: Flow<Unit> = flow {
        emit(Unit)
        var next = untilNextBoundary()
        while (true) {
            // Floor first: a boundary that has just passed yields zero.
            delay(next.toMillis().coerceAtLeast(1) + SLACK_MS)
            emit(Unit)
            next = untilNextBoundary()
        }
    }

    // The clock's value is ignored; it only forces view to run again at each boundary.
    override val gate: StateFlow<GateView> =
        combine(record, prefs.prefs, enabled, care, clock) { day, p, on, cared, _ -> view(day, p, on, cared) }
            .stateIn(scope, SharingStarted.Eagerly, GateView())

    private val lock = Mutex()
    @Volatile private var retryAt: Instant? = null
    private var retryMs = 0L

    init {
        scope.launch {
            loadDay()
            loadToday()
        }
    }

    /** Seeds today's plan from the stored copy when it is still today's and the user is signed in. */
    private suspend fun loadToday() {
        lock.withLock {
            val dto = stored.read() ?: return
            val plan = runCatching { PlanMappers.today(dto) }.getOrNull() ?: return
            // Either the current day or the loaded working day makes the stored plan usable.
            val fresh = plan.day == currentDay() || plan.day == loadedWorkDayAt(gateNow(), zone())
            if (!fresh) return
            if (!signedIn.first()) return
            val p = prefs.prefs.first()
            // compareAndSet keeps a plan that a server answer already set from being overwritten
            // by the older stored copy.
            todayState.compareAndSet(null, plan.copy(zone = serverZone(p)))
        }
    }

    /** The trusted clock when available, else the device clock. */
    private fun gateNow(): Instant = trustedNow() ?: time.now()

    private fun local(): LocalDateTime = LocalDateTime.ofInstant(gateNow(), zone())

    /**
     * The current day: the server's day if it answered lately and the
     * working day has not moved since, else the phone's — and never one
     * more than a day away from the phone's.
     */
    private fun currentDay(): LocalDate {
        val phone = local().toLocalDate()
        val known = serverDay ?: return phone
        val now = gateNow()
        val fresh = Duration.between(known.at, now) < SERVER_DAY_FRESH &&
            workDayAt(now, zone()) == known.workDay
        // A server day more than one day away from the phone's is ignored. A phone on the 10th
        // accepts a server day of the 9th or the 11th, but not the 12th.
        return if (fresh && kotlin.math.abs(ChronoUnit.DAYS.between(phone, known.day)) <= 1)
            known.day
        else phone
    }

    private fun wakeOf(p: Prefs): LocalTime =
        p.wake?.let(::parse) ?: defaults().first

    private fun windDownOf(p: Prefs): LocalTime =
        p.windDown?.let(::parse) ?: defaults().second

    private fun view(day: GateDay?, p: Prefs, on: Boolean, care: Boolean): GateView {
        val today = currentDay()
        // The clock never reads earlier than today's recorded first unlock.
        val first = day?.takeIf { it.day == today }?.firstUnlockAt
        val now = gateNow().let { if (first != null && it.isBefore(first)) first else it }
        val decision = PlanGate.decide(
            GateInputs(
                now,
                LocalDateTime.ofInstant(now, zone()),
                wakeOf(p),
                windDownOf(p),
                p.morningGate,
                on,
                care,
                day,
                today,
            ),
        )
        return GateView(decision, care)
    }

    /** How long until the nearest wake/wind-down/midnight in the phone's home zone. */
    private suspend fun untilNextBoundary(): Duration {
        val p = prefs.prefs.first()
        val now = local()
        val candidates = listOf(wakeOf(p), windDownOf(p), LocalTime.MIDNIGHT).map { at ->
            val on = now.toLocalDate().atTime(at)
            // isAfter is strict, so a boundary equal to now is taken as tomorrow's. The result is
            // always positive, but it may be under a millisecond.
            if (on.isAfter(now)) on else on.plusDays(1)
        }
        return Duration.between(now, candidates.min())
    }

    private suspend fun loadDay(): GateDay {
        val today = currentDay()
        // The held record is reused while the day is unchanged; the DAO is read only when the day
        // moves.
        record.value?.let { if (it.day == today) return it }
        val day = dao.day(today.toString())?.toDomain() ?: GateDay(today)
        record.value = day
        // Records older than KEEP_DAYS before today are pruned each time a new day is loaded.
        dao.pruneDays(today.minusDays(KEEP_DAYS).toString())
        return day
    }

    private suspend fun save(day: GateDay) {
        record.value = day
        dao.saveDay(
            PlanDayEntity(
                day.day.toString(),
                day.firstUnlockAt?.toEpochMilli(),
                day.server?.wire,
                day.local == LocalOutcome.Skipped,
                day.draftAsked,
            ),
        )
    }

    /** The outcome of one server call. */
    private sealed interface Answer<out T> {
        data class Ok<T>(val value: T) : Answer<T>

        /** A 404 with `plan_disabled`: the feature is off. */
        data class Off(val message: String? = null) : Answer<Nothing>

        /** The server answered with an error, or the body could not be read. */
        data class Refused(val status: Int, val code: String, val message: String? = null) : Answer<Nothing>

        /** Timeout or transport failure. */
        data object Unreachable : Answer<Nothing>
    }

    override suspend fun refresh(): Boolean =
        when (val a = read()) {
            is Answer.Ok -> {
                took(a.value)
                true
            }
            is Answer.Off -> {
                off()
                true
            }
            // A definitive refusal is settled: the caller must not retry.
            is Answer.Refused -> {
                log("plan_today code=${a.code}")
                a.status in DEFINITIVE
            }
            Answer.Unreachable -> false
        }

    private suspend fun read(): Answer<PlanTodayDto> {
        // Stamped before the call, so a failed or slow read also counts toward the guardRead
        // throttle.
        lastReadAt = time.now()
        return call(timings.callMs) { api().today().also { PlanMappers.today(it) } }
    }

    /** Applies a server answer, unless it is older than the plan already held for that day. */
    private suspend fun took(dto: PlanTodayDto) {
        val plan = PlanMappers.today(dto)
        val last = todayState.value
        // Version 0 is never treated as stale, and an equal or newer version is accepted. With a
        // held version 5, an answer of 3 is dropped while 0, 5 or 6 are taken.
        if (last != null && last.day == plan.day && plan.version in 1..<last.version) {
            log("plan_today code=stale")
            return
        }
        // A plan answer turns the plan switch on; a check-in in it turns the notebook on too.
        prefs.setPlanOn(true)
        if (writesNotebook && dto.checkin != null) prefs.setNotebookOn(true)
        val stamped = plan.copy(zone = serverZone(prefs.prefs.first()))
        todayState.value = stamped
        stored.write(dto)
        // Remember the server's day, when it was seen and the working day then.
        val now = gateNow()
        // The working day is stored so currentDay stops trusting this server day as soon as the
        // working day moves, even within SERVER_DAY_FRESH.
        serverDay = ServerDay(stamped.day, now, workDayAt(now, zone()))
        // The gate record is updated only when the plan is for the record's own day, and it is
        // saved only on change.
        lock.withLock {
            val day = loadDay()
            if (day.day == stamped.day && day.server != stamped.gate) {
                save(day.withServer(stamped.gate))
            }
        }
    }

    private suspend fun off() {
        log("plan code=$PLAN_DISABLED")
        prefs.setPlanOn(false)
        if (writesNotebook) prefs.setNotebookOn(false)
        todayState.value = null
        stored.write(null)
    }

    override suspend fun onUnlock(userPresent: Boolean) {
        if (!signedIn.first()) return
        val p = prefs.prefs.first()
        // draftAsked is saved inside the lock before the draft call runs outside it. Concurrent
        // unlocks therefore ask at most once, and a failed draft is not asked again that day.
        val (opened, fresh) = lock.withLock {
            val before = loadDay()
            val after = before.unlocked(gateNow(), local(), wakeOf(p), windDownOf(p))
            // The draft is asked at most once per day, once the first unlock is recorded.
            val ask = after.firstUnlockAt != null && !after.draftAsked && p.planOn
            // Writes only when the record changed or the draft flag must be set.
            if (after != before || ask) save(if (ask) after.copy(draftAsked = true) else after)
            ask to (after.firstUnlockAt != null)
        }
        // The draft is only asked by the unlock that set the flag. Otherwise a pending gate forces
        // a read, and a present user with blocks ahead gets a throttled one.
        if (opened) when (val a = call(timings.callMs) { api().draft(DraftRequestDto(true)).also { PlanMappers.today(it.today) } }) {
            is Answer.Ok -> took(a.value.today)
            is Answer.Off -> off()
            is Answer.Refused -> log("plan_draft code=${a.code}")
            Answer.Unreachable -> Unit
        } else if (fresh && gate.value.pending) {
            refresh()
        } else if (userPresent && guardAhead(p)) {
            // Throttled read while today's plan still has open blocks ahead.
            guardRead()
        }
        flushSkips()
    }

    override suspend fun guardRead(): Boolean {
        val last = lastReadAt
        // Reads closer together than guardEveryMs are skipped and report false.
        if (last != null && Duration.between(last, time.now()).toMillis() < timings.guardEveryMs) return false
        return refresh()
    }

    override suspend fun keepFresh() {
        flushSkips()
        // No plan, a plan of another day, or one still drafting: read now.
        val known = todayState.value
        val stale = known == null || known.day != currentDay() || known.status == PlanStatus.Drafting
        if (gate.value.pending || stale) refresh()
        // Runs until the calling coroutine is cancelled; it never returns on its own.
        while (true) {
            delay(timings.pollMs)
            val scheduling = todayState.value?.status == PlanStatus.Drafting
            flushSkips()
            if (gate.value.pending || scheduling) refresh()
        }
    }

    override suspend fun skip(reason: SkipReason): SkipResult {
        // A skip taken with no user id is stored under UNKNOWN_USER and not sent now. flushSkips
        // later sends it for whichever user is signed in.
        val uid = userId() ?: UNKNOWN_USER
        val day = currentDay()
        val status = skipStatus()
        val offline = SkipRules.offline(reason, status)
        val skip = PlanSkipEntity(newId(), uid, day.toString(), reason.wire, offline.counts, time.now().toEpochMilli())
        // The skip is stored and shown before the network is tried.
        dao.addSkip(skip)
        // The local day is marked skipped under the lock so the gate changes before any network
        // answer.
        lock.withLock { save(loadDay().skipped()) }

        if (uid == UNKNOWN_USER) return SkipResult.Kept(offline.line)
        return when (send(skip, timings.offlineAfterMs)) {
            // A dropped skip still reads as sent, since the server's answer to it will not change.
            Sent.Taken, Sent.Dropped -> SkipResult.Sent(offline.line)
            Sent.Kept -> {
                log("plan_skip code=kept")
                SkipResult.Kept(offline.line)
            }
        }
    }

    override suspend fun flushSkips() {
        val uid = userId() ?: return
        // While a backoff is running, the whole queue waits.
        retryAt?.let { if (time.now().isBefore(it)) return }
        // Skips queued for another user are dropped; sending stops at the first one kept.
        for (queued in dao.skips()) {
            // Skips under UNKNOWN_USER survive this filter and are sent as the current user's.
            if (queued.userId != uid && queued.userId != UNKNOWN_USER) {
                dao.dropSkip(queued.clientId)
                continue
            }
            // Queue order is kept: once one skip is kept, later ones wait for the next flush.
            if (send(queued, timings.callMs) == Sent.Kept) break
        }
    }

    private enum class Sent { Taken, Dropped, Kept }

    private suspend fun send(skip: PlanSkipEntity, limitMs: Long): Sent {
        val request = SkipRequestDto(skip.clientId, skip.reason, skip.day)
        return when (val a = call(limitMs) { api().skip(request).also { PlanMappers.today(it) } }) {
            is Answer.Ok -> {
                dao.dropSkip(skip.clientId)
                retryAt = null
                retryMs = 0
                took(a.value)
                Sent.Taken
            }
            is Answer.Off -> {
                dao.dropSkip(skip.clientId)
                off()
                Sent.Dropped
            }
            is Answer.Refused -> {
                log("plan_skip code=${a.code}")
                // On 422 the skip may be dated after the server's day: move it there and send again.
                if (a.status == INVALID) onServerDay(skip)?.let { fixed -> return send(fixed, limitMs) }
                if (a.status in DEFINITIVE) {
                    dao.dropSkip(skip.clientId)
                    Sent.Dropped
                } else {
                    // Backoff doubles from the first delay up to the cap: with a first delay F,
                    // successive kept refusals wait F, 2F, 4F and so on until skipRetryMaxMs. Any
                    // accepted skip resets it.
                    retryMs = if (retryMs == 0L) timings.skipRetryFirstMs
                    else (retryMs * 2).coerceAtMost(timings.skipRetryMaxMs)
                    retryAt = time.now().plusMillis(retryMs)
                    Sent.Kept
                }
            }
            // Unreachable leaves retryAt untouched, so the next flush tries again at once rather
            // than waiting out a backoff.
            Answer.Unreachable -> Sent.Kept
        }
    }

    /**
     * Re-reads the plan and, when the skip is dated after the server's day,
     * requeues it on that day. Returns the moved skip, or null.
     */
    private suspend fun onServerDay(skip: PlanSkipEntity): PlanSkipEntity? {
        if (!refresh()) return null
        val server = todayState.value?.day ?: return null
        if (!LocalDate.parse(skip.day).isAfter(server)) return null
        val fixed = skip.copy(day = server.toString())
        dao.dropSkip(skip.clientId)
        dao.addSkip(fixed)
        return fixed
    }

    /**
     * What is still allowed: the plan's counts, minus the queued skips of
     * this week that are not on the plan's own day.
     */
    override suspend fun skipStatus(): SkipStatus {
        val p = todayState.value
        // With no plan held, the allowance is 2 counted skips, 3 free days and 1 overrule.
        val base = SkipStatus(p?.skipsLeft ?: 2, p?.freeDaysLeft ?: 3, p?.overruleLeft ?: 1)
        val today = currentDay()
        val week = SkipRules.weekStart(today).toString()
        // ISO date strings compare in date order, so `>=` on the text selects days from the week
        // start on. Skips on the plan's own day are left out, as the plan's counts already reflect
        // them.
        val fresh = dao.skips().filter { it.day >= week && it.day != p?.day?.toString() }
        return base.copy(
            countedLeft = (base.countedLeft - fresh.count { it.counts }).coerceAtLeast(0),
            freeDaysLeft = (base.freeDaysLeft - fresh.count { !it.counts }).coerceAtLeast(0),
        )
    }

    /**
     * Whether today's confirmed plan, with focus on, still has a block ahead
     * of now that is neither done nor removed.
     */
    private fun guardAhead(p: Prefs): Boolean {
        val plan = todayState.value?.takeIf { it.status == PlanStatus.Confirmed } ?: return false
        val card = plan.card ?: return false
        // With focus off and no hold, open blocks do not trigger a read.
        if (FocusLevel.of(p.focusLevel) == FocusLevel.Off && p.focusHold == null) return false
        // The plan's own zone decides whether it is still the plan's day.
        val at = gateNow().atZone(plan.zone ?: zone())
        if (at.toLocalDate() != plan.day) return false
        val remaining = PlanTimeline.ahead(card, at.toLocalTime()).any {
            it.flag != RowFlag.Done &&
                it.flag != RowFlag.Removed
        }
        return remaining
    }

    override suspend fun editBlock(edit: BlockEdit): BlockEditResult =
        when (val a = editBlockAnswer(edit)) {
            is Answer.Ok -> {
                took(a.value)
                log("plan_edit code=ok op=${edit.op}")
                if (edit is BlockEdit.Add) tasksChanged()
                BlockEditResult.Done
            }
            is Answer.Off -> {
                off()
                BlockEditResult.Refused(a.message.orEmpty())
            }
            is Answer.Refused -> {
                log("plan_edit code=${a.code} op=${edit.op}")
                // The server's words are shown only for client errors; otherwise the edit reads as offline.
                val words = a.message?.takeIf { it.isNotBlank() }?.takeIf { a.status in CLIENT_ERRORS }
                if (words != null) BlockEditResult.Refused(words) else BlockEditResult.Offline
            }
            Answer.Unreachable -> BlockEditResult.Offline
        }

    /**
     * The server call for a block edit: one endpoint per intent, and each answer is the server's
     * plan for today, so the caller gets the updated plan whichever edit ran. Add and Move send both
     * times through hhmm; Remove sends only the block id.
     */
    private suspend fun editBlockAnswer(edit: BlockEdit): Answer<PlanTodayDto> = call(timings.callMs) {
        when (edit) {
            is BlockEdit.Add -> api().addBlock(
                body = BlockAddDto(
                    taskId = edit.taskId,
                    start = hhmm(edit.start),
                    end = hhmm(edit.end),
                ),
            )
            is BlockEdit.Move -> api().moveBlock(
                blockId = edit.blockId,
                body = BlockTimesDto(
                    start = hhmm(edit.start),
                    end = hhmm(edit.end),
                ),
            )
            is BlockEdit.Remove -> api().removeBlock(edit.blockId)
        }.also { PlanMappers.today(it) }
    }

    /** Runs the block and wraps its result in a successful answer. */
    private suspend fun <T : Any?> CoroutineScope.callBlock(block: suspend () -> T): Answer.Ok<T> {
        // Exceptions from block reach the caller unchanged; only a normal return is wrapped.
        return Answer.Ok(block())
    }

    /** Sign-out: drops the plan, the local records and the switches. */
    suspend fun clear() {
        // Plan state is cleared under the lock so a concurrent took or loadToday cannot interleave
        // with it.
        lock.withLock {
            todayState.value = null
            stored.write(null)
        }
        record.value = null
        dao.clearSkips()
        dao.clearDays()
        prefs.setPlanOn(false)
        if (writesNotebook) prefs.setNotebookOn(false)
    }

    /** One server call, bounded by [limitMs], mapped to an [Answer]. */
    private suspend fun <T> call(limitMs: Long, block: suspend () -> T): Answer<T> = try {
        // withTimeout throws TimeoutCancellationException, a subclass of CancellationException, so
        // its catch must come before the general one; swapped, every timeout would propagate
        // instead of reading as Unreachable.
        withTimeout(limitMs) { Answer.Ok(block()) }
    } catch (e: TimeoutCancellationException) {
        Answer.Unreachable
    } catch (c: CancellationException) {
        // Cancellation is not a network failure; it must propagate.
        throw c
    } catch (e: HttpException) {
        val err = errorBody(e)
        when {
            // Only a 404 with the feature's own code turns the plan off.
            e.code() == NOT_FOUND && err?.code == PLAN_DISABLED -> Answer.Off(err.message)
            else -> Answer.Refused(e.code(), err?.code ?: "http_${e.code()}", err?.message)
        }
    } catch (e: IOException) {
        Answer.Unreachable
    } catch (e: SerializationException) {
        // Status 0 is outside DEFINITIVE, so an unreadable body leaves refresh unsettled and a
        // skip queued with backoff.
        Answer.Refused(0, "bad_body")
    } catch (e: IllegalArgumentException) {
        // A body that decodes but does not map counts as a bad body too.
        Answer.Refused(0, "bad_body")
    } catch (e: DateTimeException) {
        Answer.Refused(0, "bad_body")
    }

    /** The server's error detail, or null when there is none or it cannot be decoded. */
    private fun errorBody(e: HttpException): WorkErrorDetailDto? = try {
        e.response()?.errorBody()?.string()?.let { raw ->
            fridayJson.decodeFromString(WorkErrorDto.serializer(), raw).error
        }
    } catch (ex: SerializationException) {
        null
    } catch (ex: IllegalArgumentException) {
        null
    }
}
