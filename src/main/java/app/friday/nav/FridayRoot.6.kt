package app.friday.nav

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation3.runtime.EntryProviderScope
import app.friday.core.config.FridayConfig
import app.friday.feature.focus.page.FocusPageRoute
import app.friday.feature.goals.GoalsRoute
import app.friday.feature.notebook.NotebookRoute
import app.friday.feature.settings.SettingsScreen
import app.friday.feature.settings.SettingsSection
import app.friday.feature.settings.SettingsTarget
import app.friday.feature.talk.FirstRunRow
import app.friday.feature.talk.TalkRoute
import java.time.LocalDate

/**
 * Nothing is shown when deps has no goals view model. Back pops only while more than one entry
 * remains, so the root destination is never removed. Callbacks are remembered per back stack, so
 * recomposition passes the same lambdas.
 */
@Composable
private fun goalsEntry(deps: RootDeps, backStack: SnapshotStateList<Destination>, configState: State<FridayConfig>, moodState: State<MoodId>, destination: Destination.Goals) {
    deps.goalsViewModel?.let { viewModel ->
        GoalsRoute(
            viewModel,
            configState.value,
            moodState.value,
            remember(backStack) { { if (backStack.size > 1) backStack.removeAt(backStack.lastIndex) } },
            onCallback = remember(deps, backStack) { goalsCallback(deps, backStack) },
            themes = deps.themes,
            onAction = remember(backStack) { goalsRowAction(backStack) },
        )
    }
}

/**
 * Unlike the other entries, this one always renders and hands the back stack to GoalEntry for its
 * own navigation.
 */
@Composable
private fun goalEntry(deps: RootDeps, backStack: SnapshotStateList<Destination>, configState: State<FridayConfig>, moodState: State<MoodId>, destination: Destination.Goal) {
    GoalEntry(
        deps,
        destination,
        configState.value,
        moodState.value,
        backStack,
        onBack = remember(backStack) { goalBackAction(backStack) },
    )
}

@Composable
private fun tasksCardEntry(deps: RootDeps, backStack: SnapshotStateList<Destination>, configState: State<FridayConfig>, moodState: State<MoodId>, destination: Destination.TasksCard) {
    TasksCardEntry(
        deps,
        configState.value,
        moodState.value,
        backStack,
    )
}

/**
 * Nothing is shown without a talk view model. A first-run row opens the settings destination that
 * settingsFor picks for it, pushed through fridayNavOpen.
 */
@Composable
private fun chatEntry(deps: RootDeps, backStack: SnapshotStateList<Destination>, onChatClient: (Destination) -> Unit, configState: State<FridayConfig>, moodState: State<MoodId>, destination: Destination.Chat) {
    deps.talkViewModel?.let { viewModel ->
        TalkRoute(
            viewModel,
            configState.value,
            moodState.value,
            // Pops only while the chat screen is still on top.
            remember(backStack) { { if (backStack.lastOrNull() == Destination.Chat) backStack.removeAt(backStack.lastIndex) } },
            onChatClient,
            onRow = remember(backStack) { { row: FirstRunRow -> fridayNavOpen(backStack, settingsFor(row)) } },
        )
    }
}

/**
 * Nothing is shown without a hub view model. The chat flag is read here, so a change to it
 * recomposes this entry.
 */
@Composable
private fun hubEntry(deps: RootDeps, backStack: SnapshotStateList<Destination>, configState: State<FridayConfig>, moodState: State<MoodId>, chatOnState: State<Boolean>, destination: Destination.Hub) {
    deps.hubViewModel?.let { viewModel ->
        HubEntry(
            deps,
            viewModel,
            configState.value,
            moodState.value,
            chatOnState.value,
            onOpen = remember(backStack) { hubOpenAction(backStack) },
        )
    }
}

@Composable
private fun notebookEntry(deps: RootDeps, backStack: SnapshotStateList<Destination>, configState: State<FridayConfig>, moodState: State<MoodId>, scope: EntryProviderScope<Destination>, destination: Destination.Notebook) {
    deps.notebookViewModel?.let { viewModel ->
        NotebookRoute(
            viewModel,
            configState.value,
            moodState.value,
            remember(backStack) { { if (backStack.size > 1) backStack.removeAt(backStack.lastIndex) } },
            // An unparsable day opens the notebook without a date.
            date = destination.day?.let { runCatching { LocalDate.parse(it) }.getOrNull() },
            themes = deps.themes,
        )
    }
}

/**
 * The focus link is null when deps has no focus page view model, so settings gets no way to open
 * it.
 */
@Composable
private fun settingsEntry(deps: RootDeps, backStack: SnapshotStateList<Destination>, configState: State<FridayConfig>, destination: Destination.Settings) {
    SettingsScreen(
        deps.settings(configState.value),
        setup = destination.setup,
        forFocus = destination.forFocus,
        focusTarget = SettingsTarget(SettingsSection.of(destination.section), destination.row),
        onOpenFocus = deps.focusPageViewModel?.let { viewModel ->
            remember(viewModel, backStack) {
                {
                    // The view model is told first, then Focus is pushed on top of settings.
                    viewModel.opened()
                    fridayNavOpen(backStack, Destination.Focus)
                }
            }
        },
        onBack = remember(backStack) { { backStack.removeAt(backStack.lastIndex) } },
    )
}

/**
 * Nothing is shown without a focus page view model. Back keeps at least one entry on the stack.
 */
@Composable
private fun focusEntry(deps: RootDeps, backStack: SnapshotStateList<Destination>, configState: State<FridayConfig>, destination: Destination.Focus) {
    deps.focusPageViewModel?.let { viewModel ->
        FocusPageRoute(
            viewModel,
            configState.value,
            remember(backStack) { { if (backStack.size > 1) backStack.removeAt(backStack.lastIndex) } },
        )
    }
}
