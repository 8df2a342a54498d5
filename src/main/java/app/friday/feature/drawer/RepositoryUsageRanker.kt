package app.friday.feature.drawer

import app.friday.core.model.AppKey
import app.friday.core.usage.UsageRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * [UsageRanker] backed by the [UsageRepository]. `changes` maps the repository
 * `usage` flow to each snapshot's refresh time, so collectors hear about every
 * refresh. Minutes and active time are read from `repository.latest`.
 */
internal class RepositoryUsageRanker(private val repository: UsageRepository) : UsageRanker {
    /**
     * Reads the most recent snapshot at call time, not the flow.
     */
    override fun minutesToday(key: AppKey): Int = repository.latest.today.minutesFor(key)

    /**
     * Matches on both package name and user serial, so the same package under another profile
     * counts separately. Apps with no entry today report 0.
     */
    override fun activeTodayMs(key: AppKey): Long =
        repository.latest.today.apps
            .firstOrNull { it.packageName == key.packageName && it.userSerial == key.userSerial }
            ?.activeMs ?: 0L

    // Emits the refresh time of each usage snapshot.
    override val changes: Flow<Long> = repository.usage.map { it.refreshedAtMs }
}
