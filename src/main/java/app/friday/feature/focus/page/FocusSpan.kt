package app.friday.feature.focus.page

/** Focus minutes as a duration, wherever the page speaks of a span. */
data class FocusSpan(val hours: Int, val minutes: Int) {
    /**
     * E.g. 135 minutes gives 2 hours 15 minutes; a negative input makes both parts negative.
     */
    companion object {
        private const val MINUTES_PER_HOUR = 60

        /** Splits minutes into whole hours and the remaining minutes. */
        fun of(minutes: Int) = FocusSpan(minutes / MINUTES_PER_HOUR, minutes % MINUTES_PER_HOUR)
    }
}
