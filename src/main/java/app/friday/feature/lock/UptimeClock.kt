package app.friday.feature.lock

import android.os.SystemClock

/** Milliseconds since boot, not counting deep sleep. */
internal object UptimeClock : () -> Long {
    /**
     * Wall-clock changes do not move this value, so a hold's timing cannot jump.
     */
    override fun invoke(): Long = SystemClock.uptimeMillis()
}
