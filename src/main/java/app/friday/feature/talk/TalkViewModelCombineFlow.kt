package app.friday.feature.talk

import app.friday.domain.talk.ActResult
import app.friday.domain.talk.CheckinEdit
import app.friday.domain.talk.PhraseMatcher
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

/**
 * The surface's state, assembled from the view model's source flows.
 */
private class TalkViewModelCombineFlow(
    private val flows: Array<Flow<Any?>>,
    private val model: TalkViewModel
) : Flow<TalkContext> {
    /**
     * Each collection starts a new combine. Nothing is emitted until every source flow has emitted
     * once, and after that a fresh context follows each change.
     */
    override suspend fun collect(collector: FlowCollector<TalkContext>) {
        // Values arrive in the order of flows, so each index below must match its source. A null
        // or mismatched value for a non-null cast throws.
        combine(*flows) { values ->
            val online = values[0] as Boolean
            val keyboardOpen = values[1] as Boolean
            val results = values[2] as Map<String, ActResult>
            val reachedAt = values[3] as LocalDate?
            val phraseMatcher = values[4] as PhraseMatcher?
            val firstRunBundle = values[5] as Triple<FirstRunDay?, Int?, Pair<Boolean, Set<String>>>
            val pen = values[6] as Triple<Map<String, Map<String, CheckinEdit>>, Set<String>, ScrollTarget?>

            val (firstRunDay, entries, introFlags) = firstRunBundle
            val introShown = introFlags.first
            val introSeen = introFlags.second
            val (checkinEdits, savedCheckins, pendingScroll) = pen

            // Actions waiting on the network are kept apart from those that
            // failed or were refused.
            val waiting = results.filterValues { it == ActResult.NeedsConnection }.keys
            // Refused is grouped with Failed, so either outcome marks the action as failed.
            val failed = results.filterValues { it == ActResult.Failed || it == ActResult.Refused }.keys

            // Without a plan, today is the clock's day in the view model's zone.
            val today = model.plan?.today() ?: model.time.now().atZone(model.zone()).toLocalDate()

            TalkContext(
                online = online,
                keyboardOpen = keyboardOpen,
                waitingForNetwork = waiting,
                reachedAt = reachedAt,
                phrases = TalkViewModelContextPhrases(phraseMatcher),
                showFirstRun = introShown,
                entries = entries,
                introSeen = introSeen,
                firstRunDay = firstRunDay,
                failedActions = failed,
                today = today,
                checkinEdits = checkinEdits,
                savedCheckins = savedCheckins,
                scrollTarget = pendingScroll
            )
        }.collect(collector)
    }
}
