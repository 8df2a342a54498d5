package app.friday.feature.tasks

/** What the "Minutes" field offers: no estimate, one of the presets, or another figure. */
sealed interface MinutesChoice {
    /** No estimate. */
    data object None : MinutesChoice

    data class Preset(val minutes: Int) : MinutesChoice

    data object Other : MinutesChoice

    companion object {
        /**
         * Preset figures in minutes; any other figure is Other, which holds no number.
         */
        val PRESETS = listOf(15, 25, 50, 90)
    }
}
