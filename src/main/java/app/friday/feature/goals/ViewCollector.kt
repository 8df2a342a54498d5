package app.friday.feature.goals

import app.friday.domain.work.WorkView
import kotlinx.coroutines.flow.FlowCollector

/** A collector that hands each view snapshot to [GoalsViewModel.onView]. */
internal class ViewCollector(private val model: GoalsViewModel) : FlowCollector<WorkView> {
  /**
   * Snapshots are handled one at a time; each waits until onView returns.
   */
  override suspend fun emit(value: WorkView) = model.onView(value)
}
