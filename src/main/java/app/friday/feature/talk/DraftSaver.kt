package app.friday.feature.talk

import kotlinx.coroutines.flow.FlowCollector

/** Saves the composer text as the draft. */
private class DraftSaver(
    private val model: TalkViewModel,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Every emitted value is saved, an empty string included; nothing is skipped or
        // deduplicated.
        model.repository.saveDraft(value)
    }
}
