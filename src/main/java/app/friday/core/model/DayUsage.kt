/*
 * Holds one day's per-app usage, with totals and lookups by user serial and package.
 */
package app.friday.core.model

data class DayUsage(
    val epochDay: Long,
    val apps: List<AppUsage> = emptyList(),
) {
    val totalMs: Long = apps.sumOf { it.activeMs }
    /**
     * Integer division truncates, so 119,999 ms gives 1 minute.
     */
    val totalMinutes: Int get() = (totalMs / 60_000L).toInt()

    /**
     * Built on first use; if two apps share a key, the last one wins.
     */
    private val byPackage: Map<Pair<Long, String>, AppUsage> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        apps.associateBy { (it.userSerial to it.packageName) }
    }

    fun forApp(userSerial: Long, packageName: String): AppUsage? =
        byPackage[userSerial to packageName]

    fun minutesFor(key: AppKey): Int = forApp(key.userSerial, key.packageName)?.minutes ?: 0

    companion object {
        fun empty(epochDay: Long) = DayUsage(epochDay)
    }
}
