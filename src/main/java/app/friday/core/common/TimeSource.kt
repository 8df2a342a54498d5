package app.friday.core.common

import java.time.Instant

/** Source of the current time, injected instead of reading the clock directly. */
interface TimeSource {
    fun now(): Instant
}
