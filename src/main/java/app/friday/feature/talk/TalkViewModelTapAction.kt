package app.friday.feature.talk

import app.friday.domain.talk.ActResult
import app.friday.domain.talk.CommandId
import kotlinx.coroutines.flow.update

private class TalkViewModelTapAction(
    private val tap: CardTap,
    private val model: TalkViewModel,
    private val sent: CardTap
) {
    suspend fun invoke() {
        try {
            // Whether this is a save is read from tap, while the request uses sent's widget,
            // command and params.
            val saving = tap.command == CommandId.CheckinSave
            // A refusal of anything other than a check-in save counts as done.
            val outcome = model.repository.act(sent.widgetId, sent.command, sent.params)
                .let { result -> if (result == ActResult.Refused && !saving) ActResult.Done else result }

            // Done clears the card's note, and any other outcome replaces the previous one.
            model.notes.update { previous ->
                if (outcome == ActResult.Done) previous - tap.widgetId
                else previous + (tap.widgetId to outcome)
            }

            // A completed save folds the edit into the thread and scrolls to the
            // newest line.
            if (outcome == ActResult.Done && saving) {
                model.edit { current -> CheckinEdits.saved(model.repository.thread.value, current, tap.widgetId) }
                model.scroll.value = ScrollTarget.Newest
            }
        } finally {
            // This runs even when act throws or is cancelled, so the card always leaves inFlight.
            model.inFlight.remove(tap.widgetId)
        }
    }
}
