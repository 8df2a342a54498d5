package app.friday.feature.talk

import kotlinx.coroutines.flow.FlowCollector

/** Emits `true` as the flow's first value. */
private suspend fun FlowCollector<Boolean>.emitTrue() = emit(true)
