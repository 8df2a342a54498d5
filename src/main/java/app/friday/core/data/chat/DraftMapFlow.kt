/*
 * Adapts a flow of stored chat rows into a flow of drafts, wrapping each downstream collector in a
 * DraftMapCollector on every collection.
 */
package app.friday.core.data.chat

import app.friday.domain.talk.ChatDraft
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DraftMapFlow(
    private val flow: Flow<ChatLocal>,
    private val repository: ServerChatRepository,
) : Flow<ChatDraft?> {
    override suspend fun collect(collector: FlowCollector<ChatDraft?>) {
        flow.collect(DraftMapCollector(collector, repository))
    }
}
