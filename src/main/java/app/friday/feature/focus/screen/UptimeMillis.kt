package app.friday.feature.focus.screen

import android.os.SystemClock

/**
 * The default clock for holds: the phone's monotonic uptime in milliseconds.
 */
internal object UptimeMillis : () -> Long {
    /**
     * Uptime ignores wall-clock changes, so a hold's timing never jumps when the time is set.
     */
    override fun invoke(): Long = SystemClock.uptimeMillis()
}
