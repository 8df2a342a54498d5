package app.friday.nav

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.entry
import app.friday.core.config.FridayConfig
import app.friday.core.config.MoodId
import app.friday.domain.plan.GateView
import app.friday.domain.plan.PlanToday
import app.friday.domain.talk.ClientAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun readConfig(config: State<FridayConfig>) = config.value

private fun readMood(mood: State<MoodId>) = mood.value.value

private fun readShowStatusBar(showStatusBar: State<Boolean>) = showStatusBar.value

private fun readGate(gate: State<GateView>) = gate.value

private fun readPlanToday(planToday: State<PlanToday>) = planToday.value

private fun readChatOn(chatOn: State<Boolean>) = chatOn.value

/** Push a destination unless it is already on top of the back stack. */
fun openDestination(backStack: SnapshotStateList<Destination>, destination: Destination) {
    if (backStack.lastOrNull() != destination) backStack += destination
}

/** Handles an action requested from the chat by opening screens or starting work. */
private fun onClientAction(
    deps: RootDeps,
    context: android.content.Context,
    scope: CoroutineScope,
    backStack: SnapshotStateList<Destination>,
    action: ClientAction,
) {
    when (action) {
        // Each screen action is ignored when its view model is null, so no unusable screen is
        // pushed.
        ClientAction.OpenGoals -> deps.goalsViewModel?.let {
            openDestination(backStack, Destination.Goals)
        }
        ClientAction.OpenTasks -> deps.tasksViewModel?.let {
            openDestination(backStack, Destination.Tasks)
        }
        ClientAction.AddTask -> deps.tasksViewModel?.let {
            openDestination(backStack, Destination.Tasks)
            // The Tasks screen is pushed first, then the add form is opened on its view model.
            it.openAdd()
        }
        is ClientAction.OpenDay -> deps.notebookViewModel?.let {
            // The day is passed as its toString form.
            openDestination(backStack, Destination.Notebook(initialDay = action.day.toString()))
        }
        ClientAction.EditPlan -> {}
        is ClientAction.Call -> dial(context, action.number)
        ClientAction.ConnectCalendar -> {
            // Calendar connection needs an activity. Without a ComponentActivity context or a
            // plan, the request is dropped silently.
            val activity = context as? ComponentActivity
            if (activity != null && deps.plan != null) {
                // connectCalendar is launched in the caller's scope, so it runs past this call and
                // stops if that scope is cancelled.
                scope.launch { deps.connectCalendar(activity) }
            }
        }
    }
}

@Composable
fun SharedTransitionScope.fridayNavContent(
    deps: RootDeps,
    backStack: SnapshotStateList<Destination>,
    instantPop: InstantPop,
    showStatusBar: State<Boolean>,
    chatOn: State<Boolean>,
    config: State<FridayConfig>,
    mood: State<MoodId>,
    gate: State<GateView>,
    planToday: State<PlanToday>,
    onChatClient: (ClientAction) -> Unit,
) {
    // Never removes the last entry, so the back stack is never emptied by back presses. Keyed on
    // backStack so the same lambda survives recomposition.
    val onBack: () -> Unit = remember(backStack) {
        { if (backStack.size > 1) backStack.removeAt(backStack.lastIndex) }
    }
    // Keys must list every captured value, or entries keep stale references. States are passed
    // whole so entries read current values without rebuilding the provider.
    val entryProvider: EntryProviderScope<Destination>.() -> Unit = remember(
        deps, showStatusBar, this@fridayNavContent, chatOn, backStack, config,
        instantPop, gate, planToday, mood, onChatClient,
    ) {
        {
            entry<Destination.Home> { homeEntry(deps, this@fridayNavContent, backStack, showStatusBar, chatOn, it) }
            entry<Destination.ScreenTime> {
                screenTimeEntry(deps, this@fridayNavContent, backStack, config, it)
            }
            entry<Destination.Lock> { lockEntry(deps, backStack, instantPop, config, planToday, gate, it) }
            entry<Destination.Ask> { askEntry(backStack, config, it) }
            entry<Destination.Tasks> { tasksEntry(deps, backStack, config, mood, it) }
            entry<Destination.Goals> { goalsEntry(deps, backStack, config, mood, it) }
            entry<Destination.Goal> { goalEntry(deps, backStack, config, mood, it) }
            entry<Destination.TasksCard> {
                tasksCardEntry(deps, backStack, config, mood, it)
            }
            // Chat and Hub share ChatTransitions metadata.
            entry<Destination.Chat>(metadata = ChatTransitions) {
                chatEntry(deps, backStack, onChatClient, config, mood, it)
            }
            entry<Destination.Hub>(metadata = ChatTransitions) {
                hubEntry(deps, backStack, config, mood, chatOn, it)
            }
            entry<Destination.Notebook> { notebookEntry(deps, backStack, config, mood, this, it) }
            entry<Destination.Settings> { settingsEntry(deps, backStack, config, it) }
            entry<Destination.Focus> { focusEntry(deps, backStack, config, it) }
        }
    }
    FridayNavDisplay(backStack, instantPop, onBack, this, entryProvider)
}
