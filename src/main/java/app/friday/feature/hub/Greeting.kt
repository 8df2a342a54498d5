/*
 * Maps an hour to a greeting mood: 5 to 11 is Morning, 12 to 16 is Afternoon, and every other
 * hour, 0 to 4 included, is Evening.
 */
package app.friday.feature.hub

/** A morning/afternoon/evening mood for the hub's greeting. */
enum class Greeting {
    Morning, Afternoon, Evening;

    companion object {
        private const val MORNING_FROM = 5
        private const val AFTERNOON_FROM = 12
        private const val EVENING_FROM = 17

        /**
         * Hours outside 0 to 23, such as 24 or -1, also fall through to Evening.
         */
        fun at(hour: Int): Greeting = when {
            hour in MORNING_FROM until AFTERNOON_FROM -> Morning
            hour in AFTERNOON_FROM until EVENING_FROM -> Afternoon
            else -> Evening
        }
    }
}
