package app.friday.core.data.work

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.core.content.ContextCompat

import app.friday.core.common.TimeSource
import app.friday.domain.work.rules.WorkDay

import dagger.hilt.android.qualifiers.ApplicationContext

import java.time.LocalTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Emits a [Tick] on collection, on every system minute tick, time-set and timezone change, and
 * whenever the [WorkDayClock] wake time changes. The work day of each tick is derived from the
 * current instant, the system zone and the wake time.
 */
@Singleton
class TimeTicker @Inject constructor(
    @param:ApplicationContext private val context: Context,
    private val time: TimeSource,
    private val days: WorkDayClock,
) {
    // One tick per receiver-fired moment — minute tick, time-set, timezone-change. The combine
    // below recomputes on each to rebuild (Tick) with the latest wake.
    private val minutes: Flow<Unit> = callbackFlow {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Never suspends here; with conflate, a burst collapses into one pending signal.
                trySend(Unit)
            }
        }
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_TIME_TICK)
            addAction(Intent.ACTION_TIME_CHANGED)
            addAction(Intent.ACTION_TIMEZONE_CHANGED)
        }
        // System broadcasts still arrive; not exporting only stops other apps sending to it.
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        // ACTION_TIME_TICK first fires at the next minute boundary, and combine needs one value
        // from each side, so this seeds the first Tick immediately.
        trySend(Unit)
        // Unregisters when collection is cancelled.
        awaitClose { context.unregisterReceiver(receiver) }
    }.conflate()

    /**
     * The minute source combined with the wake time: either trigger rebuilds the Tick from the
     * current wall clock and the current wake, and equal consecutive Ticks are dropped.
     */
    val ticks: Flow<Tick> = minutes
        .combine(days.wake) { _, wake -> minute(wake) }
        .distinctUntilChanged()

    /** The minute as of now. */
    fun current(): Tick = minute(days.wake.value)

    /**
     * The minute holding [TimeSource.now] with its timezone's date derived from [wake] — the
     * single rule, so [current] and the flow's emissions stand at the same boundary.
     */
    internal fun minute(wake: LocalTime): Tick {
        // Truncating makes every call within a minute equal, e.g. 10:41:37.5 becomes 10:41:00, so
        // distinctUntilChanged drops repeats.
        val instant = time.now().truncatedTo(ChronoUnit.MINUTES)
        // Read on every call so a timezone-change broadcast yields the new zone.
        val zone = ZoneId.systemDefault()
        return Tick(instant, zone, WorkDay.of(instant, zone, wake))
    }
}
