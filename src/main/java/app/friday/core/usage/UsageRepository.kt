package app.friday.core.usage

import app.friday.core.model.DayUsage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The one way the app reads screen time and open counts. One implementation folds the system's
 * usage events (core/data's RealUsageRepository); every screen and the blocker read through it,
 * so all of them see the same numbers.
 */
interface UsageRepository {
    /** The latest snapshot at once, without a refresh; [UsageSnapshot.empty] before the first. */
    val latest: UsageSnapshot

    /** Snapshots as they are published; collecting it triggers a refresh when stale. */
    val usage: Flow<UsageSnapshot>

    /** Today's cached totals and the access state, read quickly for the first frame. */
    suspend fun preload(): UsageSnapshot

    /** A fresh read of today's active time and opens for one package. */
    suspend fun liveToday(pkg: String): LiveUsageToday

    /** A fresh read for several packages at once, one pass for all of them. */
    suspend fun liveToday(packages: Set<String>): Map<String, LiveUsageToday>

    /** The stored total of a closed day, or null when nothing was recorded for it. */
    suspend fun dayTotalMs(epochDay: Long): Long?
}

/** Today's breakdown. */
val UsageRepository.today: Flow<DayUsage>
    get() = usage.map { it.today }

/** The week's breakdown. */
val UsageRepository.week: Flow<List<DayUsage>>
    get() = usage.map { it.week }
