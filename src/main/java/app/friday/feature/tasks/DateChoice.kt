/*
 * Models a date option that resolves against a given day to a date, or to null for None.
 */
package app.friday.feature.tasks

import java.time.LocalDate

sealed interface DateChoice {
    data object None : DateChoice

    data object Today : DateChoice

    data object Tomorrow : DateChoice

    data class On(val date: LocalDate) : DateChoice

    fun resolve(day: LocalDate): LocalDate? =
        when (this) {
            None -> null
            Today -> day
            // plusDays carries over month and year ends.
            Tomorrow -> day.plusDays(1)
            is On -> date
        }
}
