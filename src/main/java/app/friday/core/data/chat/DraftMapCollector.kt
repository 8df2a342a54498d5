/*
 * Maps each stored chat row to a draft that is kept only when its text is non-empty and its saved
 * day equals the repository's today, and emits null otherwise.
 */
package app.friday.core.data.chat

import app.friday.domain.talk.ChatDraft
import java.time.LocalDate
import kotlinx.coroutines.flow.FlowCollector

internal class DraftMapCollector(
    private val downstream: FlowCollector<ChatDraft?>,
    private val repository: ServerChatRepository,
) : FlowCollector<ChatLocal> {
    override suspend fun emit(value: ChatLocal) {
        val text = value.draftText
        // A day string that cannot be parsed becomes null instead of throwing, so the today check
        // fails.
        val day = value.draftDay?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        downstream.emit(
            if (!text.isNullOrEmpty() && day == repository.today()) {
                ChatDraft(text, day)
            } else {
                null
            },
        )
    }
}
