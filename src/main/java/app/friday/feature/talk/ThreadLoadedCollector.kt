package app.friday.feature.talk

import app.friday.domain.talk.TalkThread

import kotlinx.coroutines.flow.FlowCollector

/**
 * Migrates the check-in edits against each loaded [TalkThread].
 */
private class ThreadLoadedCollector(
    private val model: TalkViewModel,
) : FlowCollector<TalkThread> {
    override suspend fun emit(value: TalkThread) {
        // Threads that are not yet loaded are skipped, so edits only ever migrate against a loaded
        // thread.
        if (value.loaded) model.edit { CheckinEdits.migrate(value, it) }
    }
}
