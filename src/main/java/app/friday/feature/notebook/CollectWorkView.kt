package app.friday.feature.notebook

import app.friday.domain.work.WorkView
import kotlinx.coroutines.flow.Flow

/**
 * Наблюдение за [work] и публикация каждого значения в `view`.
 */
internal suspend fun NotebookViewModel.collectWorkView(
    work: Flow<WorkView>
) {
    // Suspends until work completes; each value replaces the last in view.
    work.collect { view.value = it }
}
