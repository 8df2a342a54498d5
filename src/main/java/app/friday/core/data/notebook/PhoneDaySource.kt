package app.friday.core.data.notebook

import java.time.LocalDate

import kotlinx.coroutines.flow.Flow

/**
 * The three phone figures the day dashboard shows: focus time, total screen time, and unlocks.
 */
interface PhoneDaySource {
    /**
     * Each figure in an emitted PhoneDay can be Unread, NoData or Count independently.
     */
    fun day(day: LocalDate): Flow<PhoneDay>
}
