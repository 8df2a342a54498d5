package app.friday.nav

import androidx.compose.runtime.snapshots.SnapshotStateList
import app.friday.domain.talk.CommandId
import app.friday.feature.talk.CardTap
import app.friday.plan.PlanController

/**
 * Runs "not today"; if it yields a card and chat is available, opens chat on the skip
 * command. Returns whether anything was opened.
 */
internal class NotTodayAction(
    private val controller: PlanController,
    private val deps: RootDeps,
    private val backStack: SnapshotStateList<Destination>,
) : suspend () -> Boolean {

    override suspend fun invoke(): Boolean {
        // No card from notToday means nothing opens and false is returned.
        val effectId = controller.notToday() ?: return false
        // notToday has already run here, so a missing talk view model only skips opening chat.
        val talk = deps.talkViewModel ?: return false
        backStack.open(Destination.Chat)
        talk.tap(CardTap(effectId, CommandId.OpenSkip))
        return true
    }
}
