package app.friday.feature.talk

import kotlinx.coroutines.flow.FlowCollector

/** Emits an empty plan state as the flow's first value. */
private suspend fun FlowCollector<Triple<FirstRunDay?, Int?, Pair<Boolean, Set<String>>>>.emitEmpty() =
    emit(Triple(null, null, false to emptySet()))
