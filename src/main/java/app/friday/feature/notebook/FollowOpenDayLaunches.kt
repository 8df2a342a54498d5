package app.friday.feature.notebook

import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Starts the two followers of the open day side by side. */
internal suspend fun CoroutineScope.followOpenDayLaunches(
    model: NotebookViewModel,
    day: LocalDate,
) {
    // Each launch returns at once, so both followers run together until this scope is cancelled.
    launch { followOpenDayFirst(model, day) }
    launch {
        // Keep the local day's phone entry in step with the phone day.
        model.phoneDay(day).collect { phone -> model.updateLocal(day) { it.copy(phone = phone) } }
    }
}
