package app.friday.feature.notebook

import app.friday.core.data.notebook.DaySummary

/**
 * What the DAYS column inks for one day: the done/of pair, or `null`
 * when either count is missing.
 */
internal object DayOutcome {
    /** The done and total counts of [day], or `null` if either is absent. */
    fun counts(day: DaySummary): Pair<Int, Int>? {
        // A zero count is kept, so "0 of 0" still inks. Only a null drops the pair.
        val done = day.done ?: return null
        val of = day.of ?: return null
        return done to of
    }
}
