/*
 * Records the selected range mode, day index and expanded key.
 */
package app.friday.feature.screentime

data class Selection(
    val mode: RangeMode = RangeMode.Day,
    val day: Int = TODAY,
    val expanded: String? = null,
) {
    companion object {
        /**
         * Used as the default for day.
         */
        const val TODAY = 6
    }
}
