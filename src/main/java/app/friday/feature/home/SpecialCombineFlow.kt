/*
 * Exposes an array of presence-signal flows as a single flow of union sets. Nothing is emitted
 * until every source has emitted once, and after that each new value from any source yields a new
 * union.
 */
package app.friday.feature.home

import app.friday.domain.presence.PresenceSignal

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combineTransform

class SpecialCombineFlow(
    private val flows: Array<Flow<Set<PresenceSignal>>>,
) : Flow<HashSet<PresenceSignal>> {

    // Merges the latest set from every source flow into one set.
    override suspend fun collect(collector: FlowCollector<HashSet<PresenceSignal>>) =
        combineTransform<Set<PresenceSignal>, HashSet<PresenceSignal>>(
            *flows,
            transform = CombineCollector(),
        ).collect(collector)
}
