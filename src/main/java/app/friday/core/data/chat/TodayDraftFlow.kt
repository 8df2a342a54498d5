package app.friday.core.data.chat

import app.friday.domain.talk.ChatDraft

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * View of [flow] that emits a draft only when it belongs to the repository's
 * current day; drafts of any other day are emitted as null.
 */
private class TodayDraftFlow(
    private val flow: Flow<ChatDraft?>,
    private val repository: FakeChatRepository,
) : Flow<ChatDraft?> {
    /**
     * today() is read per emission, so after a day rollover a stale draft stays visible until
     * upstream emits again.
     */
    override suspend fun collect(collector: FlowCollector<ChatDraft?>) =
        flow.collect { draft -> collector.emit(draft?.takeIf { it.day == repository.today() }) }
}
