package app.friday.feature.drawer

import app.friday.core.model.AppKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

/**
 * Reports how much time the user has on each app today, in minutes, and — when
 * the source supports it — when those numbers refresh.
 */
fun interface UsageRanker {
    /**
     * The default activeTodayMs is derived from this, so it is only accurate to whole minutes.
     */
    fun minutesToday(key: AppKey): Int

    /** Foreground time today in ms. */
    fun activeTodayMs(key: AppKey): Long = minutesToday(key) * MILLIS_PER_MINUTE

    /** Emits whenever usage data refreshes. */
    val changes: Flow<Long> get() = emptyFlow()
}

/**
 * A Long keeps the product in Long: 5 minutes gives 300_000 ms.
 */
private const val MILLIS_PER_MINUTE = 60_000L
