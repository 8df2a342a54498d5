package app.friday.feature.talk

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Passes each upstream number on as an Int. */
private class TalkViewModelMapFlow(private val flow: Flow<Any?>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        // A null or non-Number value throws. Fractions are truncated by toInt.
        flow.collect { value -> collector.emit((value as Number).toInt()) }
    }
}
