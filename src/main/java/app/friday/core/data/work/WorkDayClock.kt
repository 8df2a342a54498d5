package app.friday.core.data.work

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import app.friday.core.common.TimeSource
import app.friday.core.data.prefs.Prefs
import app.friday.domain.work.rules.WorkDay
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn

/**
 * The one place the user's "day" is cut: I/O (prefs, wall clock, OS clock
 * changes) around [WorkDay], which does the cutting.
 */
class WorkDayClock(
    private val time: TimeSource,
    prefs: Flow<Prefs>,
    configWake: Flow<String>,
    scope: CoroutineScope,
    initialConfigWake: String,
    /**
     * The system wall clock jumped or its zone changed: the day can turn mid-session with
     * no tick of ours.
     */
    val clockChanges: Flow<Unit>,
    private val zone: () -> ZoneId = { ZoneId.systemDefault() },
) {
    /**
     * The day's effective wake: ours (`prefs.wake`), else the operator's `[day] wake`
     * baseline, else the default ([WorkDay.wake]).
     */
    val wakes: Flow<LocalTime> =
        combine(prefs, configWake) { p, config -> WorkDay.wake(p.wake, config) }
            .distinctUntilChanged()

    /** The current effective wake, held so that [dayAt] can read it without suspending. */
    val wake: StateFlow<LocalTime> = wakes.stateIn(
        scope,
        SharingStarted.Eagerly,
        WorkDay.wake(null, initialConfigWake),
    )

    /** The (day, zone) pairs cut by [WorkDay.days] from the clock, the zone, [wakes] and [clockChanges]. */
    val days: Flow<Pair<LocalDate, ZoneId>> =
        WorkDay.days(time::now, zone, wakes, clockChanges)

    /** The first effective wake once prefs and config have been read. */
    suspend fun loadedWake(): LocalTime = wakes.first()

    /** Today, in the current zone, cut at [wake]. */
    fun day(): LocalDate = dayAt(time.now(), zone())

    /** The waking day that [instant] falls in, in [zone], cut at the current [wake]. */
    fun dayAt(instant: Instant, zone: ZoneId): LocalDate = WorkDay.of(instant, zone, wake.value)
}

/**
 * OS-level clock jumps and zone changes — the wall clock doesn't advance on its own, so without
 * these the day (and anything waiting on the *next* day) wouldn't notice here either.
 */
fun systemClockChanges(context: Context): Flow<Unit> = callbackFlow {
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only the fact of a change is sent; the trailing conflate keeps at most one pending
            // signal, so a burst of broadcasts reaches a slow collector as a single recheck.
            trySend(Unit)
        }
    }
    // A manual time set and a zone change can each move the current day without any tick, so both
    // are watched.
    val filter = IntentFilter().apply {
        addAction(Intent.ACTION_TIME_CHANGED)
        addAction(Intent.ACTION_TIMEZONE_CHANGED)
    }
    // The receiver is not exported, and ContextCompat applies that flag across API levels.
    ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    // Each collection registers its own receiver, and cancelling that collection unregisters it,
    // so nothing is left registered once no one listens.
    awaitClose { context.unregisterReceiver(receiver) }
}.conflate()
