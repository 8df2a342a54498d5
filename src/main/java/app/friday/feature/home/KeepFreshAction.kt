/*
 * Each run calls onUnlock on the view model's plan; the scope argument goes unused.
 */
package app.friday.feature.home

import kotlinx.coroutines.CoroutineScope

class KeepFreshAction(
    private val model: HomeViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.plan.onUnlock()
    }
}
