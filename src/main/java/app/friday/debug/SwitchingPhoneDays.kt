package app.friday.debug

import app.friday.core.data.notebook.PhoneDay
import app.friday.core.data.notebook.PhoneDaySource
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest

/**
 * Phone Day source that reads from [fake] while the runtime flag is set and
 * from [real] otherwise. The flag is passed in at construction, and flipping
 * it switches the active source for current collectors.
 */
class SwitchingPhoneDays(
    private val real: PhoneDaySource,
    private val fake: PhoneDaySource,
    private val useFake: Flow<Boolean>,
) : PhoneDaySource {

    /**
     * Nothing is emitted until useFake emits. Each flag value cancels the previous day flow and
     * resubscribes, so even a repeated equal value restarts it.
     */
    override fun day(day: LocalDate): Flow<PhoneDay> =
        useFake.flatMapLatest { useFake -> if (useFake) fake.day(day) else real.day(day) }
}
