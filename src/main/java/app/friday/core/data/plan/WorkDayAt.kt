package app.friday.core.data.plan

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

// Suspending wrapper that delegates to the given work-day function.
internal class WorkDayAt(private val workDayAt: (Instant, ZoneId) -> LocalDate) : suspend (Instant, ZoneId) -> LocalDate {
    /**
     * Calls the plain function directly, so nothing here suspends or switches threads.
     */
    override suspend fun invoke(at: Instant, z: ZoneId): LocalDate = workDayAt(at, z)
}
