/*
 * Clamps the delay to 0..1000 before storing it, so 4000 is stored as 1000.
 */
package app.friday.core.data.prefs

import kotlin.ranges.coerceIn

internal fun setAutoLaunchDelayMs(prefs: Prefs, delayMs: Int): Prefs =
    prefs.copy(autoLaunchDelayMs = delayMs.coerceIn(0, 1000))
