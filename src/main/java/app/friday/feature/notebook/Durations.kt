package app.friday.feature.notebook

/**
 * Durations as the Notebook writes them: "3h 40m", "47m", "2h" — hours
 * and minutes with single-letter shorthands. Negative input counts as
 * zero.
 */
internal object Durations {
    private const val HOUR = 60

    /**
     * For example, 220 gives "3h 40m", 120 gives "2h", and zero or any negative gives "0m".
     */
    fun words(minutes: Int): String {
        val m = minutes.coerceAtLeast(0)
        val h = m / HOUR
        val rest = m % HOUR
        return when {
            h == 0 -> "${rest}m"
            rest == 0 -> "${h}h"
            else -> "${h}h ${rest}m"
        }
    }
}
