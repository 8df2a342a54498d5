package app.friday.core.model

/**
 * One app's screen time.
 * [activeMs] is time foregrounded; [hourSeconds] holds one entry per hour of the day.
 */
data class AppUsage(
    val userSerial: Long,
    val packageName: String,
    val activeMs: Long,
    val opens: Int,
    val longestMs: Long,
    val hourSeconds: List<Int>,
) {
    init {
        require(hourSeconds.size == 24) { "hourSeconds needs 24 entries" }
    }

    val minutes: Int
        get() = (activeMs / 60_000L).toInt()

    val used: Boolean
        get() = activeMs >= 1_000L

    /**
     * Ignores className, so any activity of this package in the same profile matches.
     */
    fun matches(key: AppKey): Boolean =
        key.packageName == packageName && key.userSerial == userSerial
}
