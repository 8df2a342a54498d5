/*
 * Reads milliseconds since boot, not counting deep sleep, on each call.
 */
package app.friday.feature.talk

import android.os.SystemClock

val UptimeMillis: () -> Long = { SystemClock.uptimeMillis() }
