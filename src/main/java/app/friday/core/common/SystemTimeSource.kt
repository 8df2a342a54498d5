/*
 * Implements TimeSource by reading the system clock.
 */
package app.friday.core.common

import java.time.Instant

/** The system clock. */
object SystemTimeSource : TimeSource {
    /**
     * Reads the clock on every call, so results move forward with real time.
     */
    override fun now(): Instant = Instant.now()
}
