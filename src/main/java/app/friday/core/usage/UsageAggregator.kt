package app.friday.core.usage

import app.friday.core.model.AppUsage
import app.friday.core.model.DayUsage
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit

/** Two sessions separated by less than this many milliseconds are merged into one. */
const val SESSION_MERGE_GAP_MS = 2_000L

/**
 * Milliseconds in one second, e.g. 2_000 ms is 2 s.
 */
private const val MS_PER_SECOND = 1_000L

/**
 * The pure credit engine: a fold over [UsageEvent]s into per-day, per-app active time.
 *
 * All streaming state lives in plain fields so it can be checkpointed ([state]) and resumed
 * ([AggregatorState]). Time is only counted while the screen is on and the keyguard is not shown.
 *
 * Rules:
 * - A pause or stop of the session's package, with no other activity of that package resumed,
 *   *provisionally* ends the session; a resume of the **same** package within [RESUME_GRACE_MS]
 *   cancels that end.
 * - [UsageEventKind.KeyguardShown] closes the session; [UsageEventKind.KeyguardHidden] reopens
 *   the *already-foreground* app only.
 * - A gap in events is downtime — the aggregator never invents time.
 */
class UsageAggregator(
    private val zone: ZoneId,
    private val userSerial: Long,
    /** Whether a package's time is credited at all. */
    private val counted: (packageName: String) -> Boolean,
    state: AggregatorState = AggregatorState(),
) {

    /** Mutable accumulator for one (day, package): active + 24-bucket hour totals. */
    private class MutableAcc(
        var activeMs: Long = 0,
        var opens: Int = 0,
        var longestMs: Long = 0,
        val hourMs: LongArray = LongArray(24),
    ) {
        fun toState(day: Long, pkg: String) =
            DayAccumulator(day, pkg, activeMs, opens, longestMs, hourMs.toList())

        fun toUsage(userSerial: Long, pkg: String) = AppUsage(
            userSerial = userSerial,
            packageName = pkg,
            activeMs = activeMs,
            opens = opens,
            longestMs = longestMs,
            hourSeconds = hourMs.map { ms -> ((ms + 500) / 1000).toInt() },
        )

        companion object {
            fun from(s: DayAccumulator) = MutableAcc(
                s.activeMs, s.opens, s.longestMs,
                LongArray(24) { h -> s.hourMs.getOrElse(h) { 0L } },
            )
        }
    }

    /** (epochDay, packageName) → accumulator. */
    private val days = HashMap<Pair<Long, String>, MutableAcc>().apply {
        state.days.forEach { put(it.epochDay to it.packageName, MutableAcc.from(it)) }
    }

    private var screenOn = state.screenOn
    private var keyguardShown = state.keyguardShown
    /**
     * Copying into a set drops duplicate entries from the saved list.
     */
    private val resumed = LinkedHashSet(state.resumed)
    private var foreground: String? = state.foreground
    private var sessionPackage: String? = state.sessionPackage
    private var sessionStartMs = state.sessionStartMs
    private var lastEventMs = state.lastEventMs
    /**
     * When the session was *provisionally* ended by a pause or stop. The end is confirmed by any
     * other event or by the clock passing [PENDING_ENDING_MS]; a resume of the same package
     * within [RESUME_GRACE_MS] cancels it.
     */
    private var pendingEndMs: Long? = state.pendingEndMs

    private val counting
        get() = screenOn && !keyguardShown

    /** When the most recent event was seen — a forward-only clock. */
    val lastEventTimeMs: Long get() = lastEventMs

    fun accept(event: UsageEvent) {
        // Events older than the last one seen are clamped forward so time never runs backwards.
        val previousEventMs = lastEventMs
        val t = maxOf(event.timeMs, lastEventMs)
        lastEventMs = t

        // Settle a provisional end first. A resume of the *same* package within the grace period,
        // or a further pause/stop of it, keeps the session; anything else closes it.
        pendingEndMs?.let { endAt ->
            val package_ = sessionPackage ?: return@let
            // A resume after the grace period closes the session here, and onResumed then starts a
            // new one, which counts another open.
            val resumedSame = event.kind == UsageEventKind.ActivityResumed &&
                event.packageName == package_ && t - endAt <= RESUME_GRACE_MS
            val paused = (event.kind == UsageEventKind.ActivityPaused ||
                event.kind == UsageEventKind.ActivityStopped) &&
                event.packageName == package_
            // endSession credits only up to pendingEndMs, not t. A same-package pause or stop
            // leaves the pending end in place, and onPaused keeps the earlier time.
            if (!resumedSame && !paused) endSession(t)
        }

        when (event.kind) {
            UsageEventKind.ActivityResumed -> onResumed(event.packageName, event.className, t)
            UsageEventKind.ActivityPaused, UsageEventKind.ActivityStopped ->
                onPaused(event.packageName, event.className, t)
            UsageEventKind.ScreenNonInteractive -> {
                endSession(t)
                screenOn = false
            }
            UsageEventKind.ScreenInteractive -> {
                // The screen flag must be set before startFromForeground, because counting is read
                // there. The same holds for keyguardShown at the KeyguardHidden branch.
                screenOn = true
                startFromForeground(t)
            }
            UsageEventKind.KeyguardShown -> {
                endSession(t)
                keyguardShown = true
            }
            UsageEventKind.KeyguardHidden -> {
                keyguardShown = false
                startFromForeground(t)
            }
            UsageEventKind.DeviceShutdown -> {
                endSession(t)
                shutDown()
            }
            UsageEventKind.DeviceStartup -> {
                // Fresh boot: nothing is foregrounded yet. Downtime is not counted, so an open
                // session stops at the last event seen before this one.
                endSession(previousEventMs)
                shutDown()
                screenOn = true
            }
        }
    }

    /**
     * The clock just moved to [nowMs] without a matching event. A provisional end older than
     * [PENDING_ENDING_MS] is confirmed, and an open session's time before midnight is credited
     * to the earlier day.
     */
    fun advanceTo(nowMs: Long) {
        // Confirming still credits only up to the pending end, not up to nowMs.
        pendingEndMs?.let { if (nowMs - it > PENDING_ENDING_MS) endSession(nowMs) }
        val pkg = sessionPackage ?: return
        val midnight = startOfDayMs(dayOf(nowMs))
        // Skipped while an end is pending: the session then stops at pendingEndMs, which may fall
        // before midnight, so crediting up to midnight here would count time after the provisional
        // end.
        if (sessionStartMs < midnight && pendingEndMs == null) {
            credit(pkg, sessionStartMs, midnight)
            sessionStartMs = midnight
        }
    }

    /** A reboot happened during downtime: anything before it is bounded by what we saw. */
    fun deviceRestarted() {
        // Downtime is not counted, so the session stops at the last event seen, not at the reboot.
        endSession(lastEventMs)
        shutDown()
        screenOn = true
        keyguardShown = false
    }

    /**
     * Detach every day before [epochDay], oldest first, apps by descending active time.
     *
     * Later events for those days simply recreate their accumulators.
     */
    fun drainBefore(epochDay: Long): List<DayUsage> {
        val keys = days.keys.filter { it.first < epochDay }
        return keys.groupBy { it.first }
            .map { (day, dayKeys) ->
                DayUsage(
                    epochDay = day,
                    apps = dayKeys.mapNotNull {
                        days.remove(it)?.toUsage(userSerial, it.second)
                    }.sortedByDescending { it.activeMs },
                )
            }
            .sortedBy { it.epochDay }
    }

    /**
     * Rebuilds the whole projection through [nowMs] — never credits the live session into
     * [days], so an open session can't double-count once it later closes.
     */
    fun snapshot(nowMs: Long): List<DayUsage> {
        val projected = days.mapValuesTo(HashMap()) { (_, v) ->
            MutableAcc(v.activeMs, v.opens, v.longestMs, v.hourMs.copyOf())
        }
        sessionPackage?.let { pkg ->
            if (counted(pkg)) {
                // A pending end caps the live session, so snapshot and a later endSession credit
                // the same span.
                val end = pendingEndMs ?: nowMs
                if (end > sessionStartMs) addInterval(projected, pkg, sessionStartMs, end)
            }
        }
        return projected.entries.groupBy { it.key.first }
            .map { (day, entries) ->
                DayUsage(
                    epochDay = day,
                    apps = entries.map { (key, acc) -> acc.toUsage(userSerial, key.second) }
                        .sortedByDescending { it.activeMs },
                )
            }
            .sortedBy { it.epochDay }
    }

    fun state() = AggregatorState(
        days = days.map { (key, acc) -> acc.toState(key.first, key.second) },
        screenOn = screenOn,
        keyguardShown = keyguardShown,
        resumed = resumed.toList(),
        foreground = foreground,
        sessionPackage = sessionPackage,
        sessionStartMs = sessionStartMs,
        pendingEndMs = pendingEndMs,
        lastEventMs = lastEventMs,
    )

    // -- transitions ---------------------------------------------------------------------

    private fun onResumed(pkg: String, cls: String, t: Long) {
        if (pkg.isEmpty()) return
        // A new resume retires every other package's entries (e.g. a Paused we missed behind a
        // lock-screen cycle), so resumed.isEmpty() stays an honest "is anything on screen" test.
        resumed.removeAll { it.packageName != pkg }
        resumed.add(ResumedActivity(pkg, cls))
        foreground = pkg

        // Same app resuming while its session is still open: not a switch, and any provisional
        // end is cancelled. If the session had already ended, falling through restarts it.
        if (sessionPackage == pkg) {
            pendingEndMs = null
            return
        }

        endSession(t)
        // While the screen is off or the keyguard is up, no session starts. startFromForeground
        // picks the app up once counting resumes.
        if (counting) startSession(pkg, t)
    }

    private fun onPaused(pkg: String, cls: String, t: Long) {
        resumed.remove(ResumedActivity(pkg, cls))
        if (resumed.isEmpty()) foreground = null

        // Only this package's *last* resumed activity leaving provisionally ends its session.
        if (sessionPackage == pkg && resumed.none { it.packageName == pkg } && pendingEndMs == null) {
            pendingEndMs = t
        }
    }

    /** Screen or keyguard cleared: the foreground app (if any) starts earning. */
    private fun startFromForeground(t: Long) {
        val pkg = foreground ?: return
        // A session that is already open is left alone, so its start time is not reset.
        if (counting && sessionPackage == null && resumed.isNotEmpty()) {
            startSession(pkg, t)
        }
    }

    private fun shutDown() {
        resumed.clear()
        foreground = null
    }

    private fun startSession(pkg: String, t: Long) {
        sessionPackage = pkg
        sessionStartMs = t
        pendingEndMs = null
        // Uncounted packages still hold the session, so switching away from them is seen, but they
        // earn no opens or time.
        if (counted(pkg)) {
            // An open is charged to the day the session starts.
            acc(days, dayOf(t), pkg).opens += 1
        }
    }

    private fun endSession(at: Long) {
        // Credit up to the provisional end when one is pending.
        val pkg = sessionPackage ?: return
        credit(pkg, sessionStartMs, pendingEndMs ?: at)
        sessionPackage = null
        pendingEndMs = null
    }

    private fun credit(pkg: String, startMs: Long, endMs: Long) {
        // Zero-length and reversed intervals add nothing.
        if (endMs <= startMs || !counted(pkg)) return
        addInterval(days, pkg, startMs, endMs)
    }

    // -- interval accounting (midnight + hour splitting) ----------------------------------

    private fun dayOf(ms: Long): Long =
        Instant.ofEpochMilli(ms).atZone(zone).toLocalDate().toEpochDay()

    private fun startOfDayMs(epochDay: Long): Long =
        LocalDate.ofEpochDay(epochDay).atStartOfDay(zone).toInstant().toEpochMilli()

    private fun addInterval(
        target: MutableMap<Pair<Long, String>, MutableAcc>,
        pkg: String,
        startMs: Long,
        endMs: Long,
    ) {
        var cursor = startMs
        while (cursor < endMs) {
            val day = dayOf(cursor)
            // The next midnight comes from the calendar rather than adding 24 h, so days shortened
            // or lengthened by a clock change split correctly. For example, 23:30 to 00:45 credits
            // 30 min to the first day (hour 23) and 45 min to the next (hour 0).
            val nextMidnight = startOfDayMs(day + 1)
            val pieceEnd = minOf(endMs, nextMidnight)

            val acc = acc(target, day, pkg)
            acc.activeMs += pieceEnd - cursor
            // Longest is measured per credited piece, so a session split at midnight (here or by
            // advanceTo) records each day's part, not its full length.
            acc.longestMs = maxOf(acc.longestMs, pieceEnd - cursor)

            // Split the day's piece into wall-clock hour buckets.
            var h = cursor
            while (h < pieceEnd) {
                val zoned = Instant.ofEpochMilli(h).atZone(zone)
                val hourEnd = minOf(pieceEnd, zoned.truncatedTo(ChronoUnit.HOURS).plusHours(1).toInstant().toEpochMilli())
                // Buckets use wall-clock hours, so when clocks fall back both passes through the
                // repeated hour land in the same bucket.
                acc.hourMs[zoned.hour.coerceIn(0, 23)] += hourEnd - h
                h = hourEnd
            }
            cursor = pieceEnd
        }
    }

    private fun acc(target: MutableMap<Pair<Long, String>, MutableAcc>, day: Long, pkg: String) =
        target.getOrPut(day to pkg) { MutableAcc() }

    private companion object {
        /** How soon a resume of the same package must follow a provisional end to cancel it. */
        const val RESUME_GRACE_MS = 2_000L

        /** How long a provisional end waits for a resume before the clock confirms it. */
        const val PENDING_ENDING_MS = 2_000L
    }
}
