package app.friday.feature.notebook

import app.friday.core.data.notebook.DaySummary
import app.friday.domain.work.WorkView
import java.time.LocalDate

/**
 * Комбайнер для `combine`: `{ work, days -> work to days }`.
 */
internal fun followMarksCombine(
    work: WorkView,
    days: Pair<List<DaySummary>, LocalDate>,
): Pair<WorkView, Pair<List<DaySummary>, LocalDate>> =
    work to days
