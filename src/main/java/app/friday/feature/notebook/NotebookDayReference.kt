/*
 * Wraps a PhoneDaySource so it can be passed anywhere a function from a date to a Flow of PhoneDay
 * is expected.
 */
package app.friday.feature.notebook

import app.friday.core.data.notebook.PhoneDay
import app.friday.core.data.notebook.PhoneDaySource
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow

/**
 * Отдаёт [PhoneDaySource.day] как функцию `(LocalDate) -> Flow<PhoneDay>`.
 */
internal class NotebookDayReference(
    private val source: PhoneDaySource,
) : (LocalDate) -> Flow<PhoneDay> {
    /**
     * Each call hands the date straight to source.day and returns its flow unchanged.
     */
    override fun invoke(date: LocalDate): Flow<PhoneDay> = source.day(date)
}
