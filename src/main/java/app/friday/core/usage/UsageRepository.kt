package app.friday.core.usage

import app.friday.core.model.DayUsage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Today's breakdown. */
val UsageRepository.today: Flow<DayUsage>
    get() = usage.map { it.today }

/** The week's breakdown. */
val UsageRepository.week: Flow<List<DayUsage>>
    get() = usage.map { it.week }
