package app.friday.core.data.usage

import android.util.Log
import app.friday.core.common.TimeSource
import app.friday.core.data.db.HoursCodec
import app.friday.core.data.db.UsageDayDao
import app.friday.core.data.db.UsageDayEntity
import app.friday.core.model.AppUsage
import app.friday.core.model.DayUsage
import app.friday.core.usage.LiveUsageToday
import app.friday.core.usage.UsageAccess
import app.friday.core.usage.UsageAccessState
import app.friday.core.usage.UsageAggregator
import app.friday.core.usage.UsageEvent
import app.friday.core.usage.UsageEventSource
import app.friday.core.usage.UsageRepository
import app.friday.core.usage.UsageSnapshot
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Private to this file, so other files in the package can declare their own TAG.
 */
private const val TAG = "FridayUsage"

/** Number of days in a week. */
private const val WEEK_DAYS = 7

/** Maximum age, in days, of a persisted cursor. */
private const val MAX_CURSOR_AGE_DAYS = 8L

/** Days of per-app history kept on disk. */
private const val RETENTION_DAYS = 30L

/** Age, in milliseconds, after which cached data counts as stale. */
private const val STALE_AFTER_MS = 60_000L

/**
 * The one way to read usage time and open counts.
 *
 * A single stateful [UsageAggregator] classifies the system's usage events, and every consumer reads
 * its numbers. Completed days are persisted through [UsageDayDao] and kept for 30 days; today's
 * totals and the aggregator state live in [UsageCacheStore].
 */
class RealUsageRepository(
    private val source: UsageEventSource,
    private val access: UsageAccess,
    private val dao: UsageDayDao,
    private val store: UsageCacheStore,
    private val time: TimeSource,
    private val scope: CoroutineScope,
    private val io: CoroutineDispatcher,
    private val counted: (String) -> Boolean,
    private val beginPass: () -> Unit = {},
    private val zone: () -> ZoneId = { ZoneId.systemDefault() },
    private val userSerial: Long = 0,
    private val debugLogging: Boolean = false,
) : UsageRepository {

    private val state = MutableStateFlow(UsageSnapshot.empty)

    override val latest: UsageSnapshot
        get() = state.value

    // One reader at a time: everything that touches the cache serialises behind this.
    private val mutex = Mutex()

    // This is read and set only while the mutex is held.
    private var loaded = false
    private var cache = UsageCache()

    /**
     * Today's per-package active time at its highest so far, so a read never reports less than an
     * earlier read of the same day.
     */
    private val floor = HashMap<String, Long>()
    // MIN_VALUE matches no real day, so the first live read always resets the floor.
    private var floorDay = Long.MIN_VALUE

    override val usage: Flow<UsageSnapshot> = flow {
        // Refresh on subscribe if the snapshot is stale, then follow the state.
        scope.launch {
            refreshIfStale()
        }
        emitAll(state)
    }

    override suspend fun preload(): UsageSnapshot = mutex.withLock {
        loadCache()
        val granted = withContext(io) { access.isGranted() }
        val now = time.now().toEpochMilli()
        val today = dayOf(now)
        val snapshot = state.value.copy(
            access = if (granted) UsageAccessState.Granted else UsageAccessState.Missing,
            today = cache.todayUsage(today),
            refreshedAtMs = cache.refreshedAtMs,
        )
        state.value = snapshot
        snapshot
    }

    suspend fun refreshIfStale(): Any = mutex.withLock {
        try {
            lookLocked()
        } catch (e: CancellationException) {
            throw e
        } catch (e: SecurityException) {
            // Access was revoked between the check and the read: report it as Missing.
            Log.w("FridayUsage", "usage access went away during a read", e)
            state.value = state.value.copy(access = UsageAccessState.Missing)
        } catch (e: Exception) {
            // Best-effort: a failed read is logged, not rethrown.
            Log.w("FridayUsage", "usage refresh failed", e)
        }
    }

    override suspend fun liveToday(pkg: String): LiveUsageToday =
        liveToday(setOf(pkg)).getValue(pkg)

    override suspend fun liveToday(packages: Set<String>): Map<String, LiveUsageToday> = mutex.withLock {
        try {
            lookLocked(force = true)
        } catch (e: CancellationException) {
            throw e
        } catch (e: SecurityException) {
            // Same as refreshIfStale above.
            Log.w("FridayUsage", "usage access went away during a fresh read", e)
            state.value = state.value.copy(access = UsageAccessState.Missing)
        } catch (e: Exception) {
            // The read is best-effort; the answer below uses the last known totals.
            Log.w("FridayUsage", "fresh usage read failed; retaining last known totals", e)
        }
        val todayApps = state.value.today.apps.associateBy { it.packageName }
        val now = time.now().toEpochMilli()
        val today = dayOf(now)
        // Clamp to the day's highest read so today's totals never drop between reads.
        if (today != floorDay) { floor.clear(); floorDay = today }
        // The open that started the session still running today is not counted.
        val sessionIsToday = cache.aggregator.sessionStartMs >= startOfDay(zone(), today)
        packages.associateWith { pkg ->
            val app = todayApps[pkg]
            val inSession = sessionIsToday && cache.aggregator.sessionPackage == pkg
            val raw = app?.activeMs ?: 0L
            // The raised value is written back, so a later lower read still returns this one.
            val active = maxOf(raw, floor[pkg] ?: 0L).also { floor[pkg] = it }
            // Opens are clamped at zero because the running session may not have produced an open
            // in today's totals.
            LiveUsageToday(active, ((app?.opens ?: 0) - if (inSession) 1 else 0).coerceAtLeast(0))
        }
    }

    override suspend fun dayTotalMs(epochDay: Long): Long? = withContext(io) {
        val rows = dao.range(epochDay, epochDay)
        // No rows yields null, not zero, so a day with no data can be told apart from a day with
        // no usage.
        if (rows.isEmpty()) null else rows.sumOf { it.activeMs }
    }

    /**
     * Bring the cache up to date and publish. [force] skips the staleness check.
     */
    private suspend fun lookLocked(force: Boolean = false) {
        loadCache()
        val granted = withContext(io) { access.isGranted() }
        val now = time.now().toEpochMilli()
        if (!granted) {
            val current = state.value
            if (current.access != UsageAccessState.Missing) {
                // The state is published only on a change, so repeated passes without access emit
                // nothing new. Today is emptied because the old totals can no longer be refreshed.
                state.value = current.copy(access = UsageAccessState.Missing, today = DayUsage.empty(dayOf(now)))
            }
            return
        }
        // The week is not part of the cache; backfill it whenever it is incomplete.
        if (state.value.week.size != WEEK_DAYS) {
            val week = withContext(io) { loadWeek(dayOf(now), state.value.today) }
            state.value = state.value.copy(week = week)
        }
        val current = state.value
        // Fresh only if under a minute old and from the same calendar day.
        if (!force && isFresh(current, now)) {
            if (current.access != UsageAccessState.Granted) {
                state.value = current.copy(access = UsageAccessState.Granted)
            }
            return
        }
        withContext(io) { refresh(now) }
    }

    private fun isFresh(current: UsageSnapshot, now: Long): Boolean =
        current.access != UsageAccessState.Missing &&
            current.refreshedAtMs > 0 &&
            dayOf(current.refreshedAtMs) == dayOf(now) &&
            now >= current.refreshedAtMs &&
            now - current.refreshedAtMs < ONE_MINUTE_MS

    private suspend fun loadCache() {
        if (loaded) return
        cache = withContext(io) { store.read() }
        loaded = true
        val today = dayOf(time.now().toEpochMilli())
        // The persisted totals seed the state only when no refresh has published yet in this
        // process.
        if (state.value.refreshedAtMs == 0L) {
            state.value = state.value.copy(today = cache.todayUsage(today), refreshedAtMs = cache.refreshedAtMs)
        }
    }

    private suspend fun refresh(now: Long) {
        beginPass()
        val zone = zone()
        // The zone is read once so every day boundary in this pass agrees, even if the system zone
        // changes midway.
        val today = Instant.ofEpochMilli(now).atZone(zone).toLocalDate().toEpochDay()
        // A missing cursor, or one from before the last eight days, is not resumed: start over.
        val windowStart = startOfDay(zone, today - 8)
        // The resume window reaches back eight days, while a fresh start reads only seven (today -
        // 6). A cursor between the two is still resumed.
        val stale = cache.cursorMs == 0L || cache.cursorMs < windowStart
        val base = if (stale) {
            UsageCache()
        } else {
            cache
        }
        val aggregator = UsageAggregator(zone, userSerial, counted, base.aggregator)
        // A changed boot count on a resumed cursor means the device restarted in between.
        val bootCount = source.bootCount()
        // A stale pass rebuilds from an empty cache, so a reboot check against its boot count
        // would mean nothing.
        val rebooted = !stale && restarted(base.bootCount, bootCount)
        if (rebooted) aggregator.deviceRestarted()
        // A stale cursor reads the last seven days; otherwise resume at the cursor.
        val from = if (stale) startOfDay(zone, today - 6) else base.cursorMs
        // A stale pass starts the cursor at 0 with nothing seen, so no event is skipped and the
        // first folded event sets the cursor.
        val cursor = Cursor(if (stale) 0 else base.cursorMs, if (stale) 0 else base.seenAtCursor)
        consume(source.events(fromMs = from, toMs = now + 1), aggregator, cursor)
        aggregator.advanceTo(now)
        // Flush completed days to the database, pruning rows older than 30 days.
        val flushed = aggregator.drainBefore(today)
        if (flushed.isNotEmpty()) {
            val rows = flushed.flatMap { day -> day.apps.map { toRow(day.epochDay, it) } }
            dao.replaceDays(
                days = flushed.map { it.epochDay },
                rows = rows,
                deleteBefore = today - 30,
            )
        }
        val snapshotDays = aggregator.snapshot(now)
        val todayUsage = snapshotDays.firstOrNull { it.epochDay == today } ?: DayUsage.empty(today)
        val week = loadWeek(today, todayUsage)
        val next = UsageCache(
            cursorMs = cursor.timeMs,
            seenAtCursor = cursor.seen,
            bootCount = bootCount,
            aggregator = aggregator.state(),
            todayEpochDay = today,
            today = todayUsage.apps.map { CachedApp.of(it) },
            refreshedAtMs = now,
        )
        // The write comes before the in-memory cache and state are updated. If it throws, both
        // keep the previous cursor, and the next pass resumes from there.
        store.write(next)
        cache = next
        state.value = UsageSnapshot(UsageAccessState.Granted, todayUsage, week, now)
        logToday(todayUsage)
    }

    // A zero on either side counts as unknown and never reports a restart.
    private fun restarted(before: Int, now: Int): Boolean = before != 0 && now != 0 && before != now

    /**
     * Folds events into the aggregator, skipping the ones at the cursor's timestamp that an earlier
     * pass already folded, and moves the cursor past what was folded.
     */
    private fun consume(
        events: List<UsageEvent>,
        aggregator: UsageAggregator,
        cursor: Cursor,
    ) {
        // Events at exactly the cursor's timestamp that an earlier pass already folded are
        // skipped. For example, with cursor 1000 and seen 2, events at 1000, 1000, 1000 and 1005
        // skip the first two, fold the third (seen becomes 3), then move the cursor to 1005 with
        // seen 1.
        var skip = cursor.seen
        events.forEach { event ->
            if (event.timeMs == cursor.timeMs && skip > 0) { skip--; return@forEach }
            aggregator.accept(event)
            if (event.timeMs > cursor.timeMs) { cursor.timeMs = event.timeMs; cursor.seen = 1 }
            else if (event.timeMs == cursor.timeMs) cursor.seen++
        }
    }

    /** Per-refresh audit of today's totals. Opt-in (debug). */
    private fun logToday(today: DayUsage) {
        if (!debugLogging || !Log.isLoggable("FridayUsage", Log.INFO)) return
        val rows = today.apps.joinToString(" ") { "${it.packageName}=${it.activeMs}ms/${it.opens}o" }
        Log.i("FridayUsage", "TODAY total=${today.totalMs}ms $rows")
    }

    private class Cursor(var timeMs: Long, var seen: Int)

    private suspend fun loadWeek(today: Long, todayUsage: DayUsage): List<DayUsage> {
        val firstDay = today - 6
        // Stored rows stop before today; today comes from the live aggregator.
        val stored = dao.range(from = firstDay, to = today - 1).groupBy { it.day }
        return (firstDay..today).map { day ->
            if (day == today) {
                todayUsage
            } else {
                DayUsage(day, stored[day].orEmpty().map { row -> fromRow(row) })
            }
        }
    }

    private fun dayOf(epochMillis: Long): Long =
        Instant.ofEpochMilli(epochMillis).atZone(zone()).toLocalDate().toEpochDay()

    private fun startOfDay(zone: ZoneId, epochDay: Long): Long =
        LocalDate.ofEpochDay(epochDay).atStartOfDay(zone).toInstant().toEpochMilli()

    private fun toRow(day: Long, app: AppUsage) = UsageDayEntity(
        day = day,
        userSerial = app.userSerial,
        packageName = app.packageName,
        activeMs = app.activeMs,
        opens = app.opens,
        longestMs = app.longestMs,
        hours = HoursCodec.encode(app.hourSeconds),
    )

    private fun fromRow(row: UsageDayEntity) = AppUsage(
        userSerial = row.userSerial,
        packageName = row.packageName,
        activeMs = row.activeMs,
        opens = row.opens,
        longestMs = row.longestMs,
        hourSeconds = HoursCodec.decode(row.hours),
    )

    private companion object {
        const val ONE_MINUTE_MS = 60_000L
    }
}
