package app.friday.feature.goals

import kotlinx.coroutines.CoroutineScope

/** Collects the work view flow into the ViewModel. */
internal class CollectViews(private val model: GoalsViewModel) : suspend (CoroutineScope) -> Unit {
  /**
   * Suspends until the view flow completes or this coroutine is cancelled.
   */
  override suspend fun invoke(scope: CoroutineScope) = model.work.view.collect(ViewCollector(model))
}
