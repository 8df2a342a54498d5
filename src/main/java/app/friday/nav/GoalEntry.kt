package app.friday.nav

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.friday.core.config.FridayConfig
import app.friday.core.config.MoodId
import app.friday.domain.work.GoalId
import app.friday.domain.work.rules.Repeat
import app.friday.feature.goals.GoalPageRoute
import app.friday.feature.tasks.AddPrefill
import app.friday.feature.tasks.TasksRoute

import java.time.LocalDate

/**
 * A goal-page card — one goal's page, hosted as a card of the shell.
 *
 * The thin host that wires the page's outward actions: back pops here; *add
 * task* hops onto the tasks card prefilled with the goal, and *add streak*
 * presets the new item to a daily repeat; a row-text tap hops onto the board;
 * a notebook day opens the notebook. A late hand-off from the tasks board
 * lands in the goals VM through this host's collector.
 */
@Composable
internal fun GoalEntry(
    deps: RootDeps,
    destination: Destination.Goal,
    config: FridayConfig,
    mood: MoodId,
    backStack: SnapshotStateList<Destination>,
    open: (Destination) -> Unit,
) {
    // Without a goals VM the card draws nothing and stays on the back stack.
    val goals = deps.goalsViewModel ?: return
    val notebookOn by deps.notebookOn.collectAsStateWithLifecycle(false)

    // Route the tasks VM's late hand-offs into the goals VM so the card surfaces
    // their toast. Keyed on the tasks VM so the collector re-subscribes when the
    // VM appears.
    LaunchedEffect(deps.tasksViewModel, goals) {
        // When the tasks VM is null, the effect does nothing until the key changes and it restarts
        // with the new VM.
        deps.tasksViewModel?.lateHandOffs?.collect { goals.showTaskToast(it.message, it.ops) }
    }

    // The notebook link is gated on the `notebook` switch: with the feature off,
    // no day links into the notebook.
    val notebook = deps.notebookViewModel?.takeIf { notebookOn }
    GoalPageRoute(
        viewModel = goals,
        id = GoalId(destination.id),
        config = config,
        mood = mood,
        onBack = {
            // Pop this page only while it still sits on top.
            if (backStack.lastOrNull() == destination) backStack.removeAt(backStack.lastIndex)
        },
        // "+ add task" hops onto the tasks board with this goal prefilled. The
        // streak variant presets the same new-item sheet to a daily repeat.
        onAddTask = { goalId, streak ->
            deps.tasksViewModel?.let { vm ->
                open(Destination.TasksCard)
                val prefill = AddPrefill.preset(goalId)
                // A non-streak add keeps the preset's own repeat.
                vm.openAdd(if (streak) prefill.copy(repeat = Repeat.Daily) else prefill, true)
            }
        },
        // A row-text tap hops onto the board and opens that task there.
        onEditTask = { taskId ->
            deps.tasksViewModel?.let { vm ->
                open(Destination.TasksCard)
                vm.onRowText(taskId, true)
            }
        },
        onOpenDay = notebook?.let { { day: LocalDate -> open(Destination.Notebook(day.toString())) } },
        themes = deps.themes,
    )
}

/**
 * The tasks board as a card of the shell.
 *
 * If the tasks VM is not hosting a card when this entry first composes, the
 * entry pops itself rather than drawing a dead card.
 */
@Composable
internal fun TasksCardEntry(
    deps: RootDeps,
    config: FridayConfig,
    mood: MoodId,
    backStack: SnapshotStateList<Destination>,
) {
    // Without a tasks VM the card draws nothing and is not popped.
    val tasks = deps.tasksViewModel ?: return
    // Removes the last TasksCard anywhere in the stack, not only the top entry; if none is left,
    // only onHostLeft runs.
    val pop = {
        // Hand the board back before the card leaves the back stack.
        tasks.onHostLeft()
        val at = backStack.lastIndexOf(Destination.TasksCard)
        if (at >= 0) backStack.removeAt(at)
    }
    // Resolved once, on the entry's first composition.
    val restored = remember { !tasks.hostingCard.value }
    // Because the check is remembered, a board that stops hosting later does not pop the card this
    // way; only the first composition decides.
    if (restored) {
        // Pop from an effect, not during composition, so the back stack is not changed while this
        // frame is being built. Keyed on Unit, so it runs once per entry.
        LaunchedEffect(Unit) { pop() }
        return
    }
    TasksRoute(
        viewModel = tasks,
        config = config,
        mood = mood,
        onBack = { pop() },
        onOpenGoals = { pop() },
        themes = deps.themes,
        onCardClose = {
            // Forward a pending hand-off toast to the goals VM, then pop.
            tasks.takeHandOff()?.let { toast -> deps.goalsViewModel?.showTaskToast(toast.message, toast.ops) }
            pop()
        },
    )
}
