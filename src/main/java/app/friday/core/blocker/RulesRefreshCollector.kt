/*
 * Each emitted rule list, empty or not, is ignored; only the emission itself matters, as it calls
 * engine.refresh.
 */
package app.friday.core.blocker

import app.friday.domain.blocker.BlockRule
import kotlinx.coroutines.flow.FlowCollector

class RulesRefreshCollector(
    private val engine: BlockerEngine,
) : FlowCollector<List<BlockRule>> {
    override suspend fun emit(rules: List<BlockRule>) {
        engine.refresh()
    }
}
