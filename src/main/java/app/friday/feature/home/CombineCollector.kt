/*
 * Unions the latest presence-signal sets from several flows into one new hash set and emits it, so
 * a signal found in more than one set appears once.
 */
package app.friday.feature.home

import app.friday.domain.presence.PresenceSignal

import kotlinx.coroutines.flow.FlowCollector

class CombineCollector : suspend (FlowCollector<HashSet<PresenceSignal>>, Array<Set<PresenceSignal>>) -> Unit {

    override suspend fun invoke(
        collector: FlowCollector<HashSet<PresenceSignal>>,
        array: Array<Set<PresenceSignal>>,
    ) {
        // A fresh set on each call keeps earlier emitted sets unchanged by later ones.
        val arrayCombined = hashSetOf<PresenceSignal>()
        array.forEach { arrayCombined.addAll(it) }
        collector.emit(arrayCombined)
    }
}
