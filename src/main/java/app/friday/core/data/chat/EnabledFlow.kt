package app.friday.core.data.chat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps a flow of ChatLocal to its enabled flag.
internal class EnabledFlow(
    private val source: Flow<ChatLocal>,
) : Flow<Boolean> {
    /**
     * Each collect call starts a new collection of source.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) =
        source.collect(EnabledMapCollector(collector))
}
