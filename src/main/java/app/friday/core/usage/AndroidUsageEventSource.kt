package app.friday.core.usage

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.provider.Settings
import android.util.Log
import java.util.concurrent.atomic.AtomicInteger

/**
 * The real [UsageEventSource], backed by [UsageStatsManager].
 *
 *  - one [UsageStatsManager.queryEvents] call per [events] call;
 *  - each platform event's type Int is mapped through [kindOf]; types without
 *    a [UsageEventKind] are dropped.
 *
 * Handled raw values:
 *  - 1  ACTIVITY_RESUMED
 *  - 2  ACTIVITY_PAUSED
 *  - 23 ACTIVITY_STOPPED
 *  - 26 DEVICE_SHUTDOWN
 *  - 27 DEVICE_STARTUP
 *  - 15 SCREEN_INTERACTIVE
 *  - 16 SCREEN_NON_INTERACTIVE
 *  - 17 KEYGUARD_SHOWN
 *  - 18 KEYGUARD_HIDDEN
 *
 * The boot count is read from [Settings.Global]; 0 when it can't be read.
 */
class AndroidUsageEventSource(private val context: Context) : UsageEventSource {

    /**
     * Atomic, so events calls on different threads each get their own number n.
     */
    private val queries = AtomicInteger(0)

    override val queryCount: Int
        get() = queries.get()

    override fun events(fromMs: Long, toMs: Long): List<UsageEvent> {
        // The count goes up even when the service is missing and no query runs. queryCount
        // therefore counts calls to events, not platform queries.
        val n = queries.incrementAndGet()
        // If the service is unavailable, the result is an empty list, which is still logged.
        val usm = context.getSystemService(Context.USAGE_STATS_SERVICE) as? UsageStatsManager
        val out = mutableListOf<UsageEvent>()
        if (usm != null) {
            val raw = usm.queryEvents(fromMs, toMs)
            // One Event object is reused for the whole loop, and getNextEvent overwrites it in
            // place. Its fields are copied into a new UsageEvent before the next read.
            val platformEv = UsageEvents.Event()
            while (raw.hasNextEvent()) {
                raw.getNextEvent(platformEv)
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(
                        TAG,
                        "  raw type=${platformEv.eventType} t=${platformEv.timeStamp} " +
                            "${platformEv.packageName}/${platformEv.className}",
                    )
                }
                // The verbose log above also lists types dropped here.
                val kind = kindOf(platformEv.eventType) ?: continue
                // A null package or class name is stored as "".
                out.add(
                    UsageEvent(
                        timeMs = platformEv.timeStamp,
                        kind = kind,
                        packageName = platformEv.packageName ?: "",
                        className = platformEv.className ?: "",
                    ),
                )
            }
        }
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "USAGE_QUERY #$n from=$fromMs to=$toMs events=${out.size}")
        }
        return out
    }

    /**
     * Any Throwable gives 0, so callers can't tell a real 0 from an unreadable setting.
     */
    override fun bootCount(): Int = try {
        Settings.Global.getInt(context.contentResolver, Settings.Global.BOOT_COUNT)
    } catch (t: Throwable) {
        0
    }

    companion object {
        const val TAG = "FridayUsage"

        // Raw platform event-type values.
        private const val ACTIVITY_RESUMED = 1
        private const val ACTIVITY_PAUSED = 2
        private const val ACTIVITY_STOPPED = 23
        private const val DEVICE_SHUTDOWN = 26
        private const val DEVICE_STARTUP = 27
        private const val SCREEN_INTERACTIVE = 15
        private const val SCREEN_NON_INTERACTIVE = 16
        private const val KEYGUARD_SHOWN = 17
        private const val KEYGUARD_HIDDEN = 18

        /**
         * Find the [UsageEventKind] for a raw platform event-type Int, or null
         * when the type is ignored.
         */
        internal fun kindOf(type: Int): UsageEventKind? = when (type) {
            ACTIVITY_RESUMED -> UsageEventKind.ActivityResumed
            ACTIVITY_PAUSED -> UsageEventKind.ActivityPaused
            ACTIVITY_STOPPED -> UsageEventKind.ActivityStopped
            DEVICE_SHUTDOWN -> UsageEventKind.DeviceShutdown
            DEVICE_STARTUP -> UsageEventKind.DeviceStartup
            SCREEN_INTERACTIVE -> UsageEventKind.ScreenInteractive
            SCREEN_NON_INTERACTIVE -> UsageEventKind.ScreenNonInteractive
            KEYGUARD_SHOWN -> UsageEventKind.KeyguardShown
            KEYGUARD_HIDDEN -> UsageEventKind.KeyguardHidden
            else -> null
        }
    }
}
