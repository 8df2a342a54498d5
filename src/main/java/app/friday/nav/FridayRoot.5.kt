package app.friday.nav

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.friday.core.blocker.CommitmentNow
import app.friday.core.config.FridayConfig
import app.friday.core.focus.FocusOrigin
import app.friday.domain.plan.GateDecision
import app.friday.domain.plan.PlanStatus
import app.friday.domain.plan.PlanToday
import app.friday.feature.lock.LockPlan
import app.friday.feature.lock.LockRoute
import app.friday.feature.tasks.TasksRoute
import java.time.Instant
import java.time.LocalDate

/**
 * Shows the lock screen for the focused package. Done pops back to home with animation.
 */
@Composable
private fun LockDestination(
    deps: RootDeps,
    backStack: SnapshotStateList<Destination>,
    instantPop: InstantPop,
    configState: State<FridayConfig>,
    planTodayState: State<PlanToday?>,
    gateState: State<GateView>,
    destination: Destination.Lock,
) {
    // The lock screen needs its engine pieces; anything missing leaves the screen
    // empty rather than half-wired.
    val policy = deps.blocker ?: return
    val catalog = deps.catalog ?: return
    val packageLauncher = deps.launcher ?: return
    val blockPrefs = deps.prefs ?: return
    LockRoute(
        focusedPackage = destination.packageName,
        config = currentConfig(configState),
        policy = policy,
        catalog = catalog,
        launcher = packageLauncher,
        blockPrefs = blockPrefs,
        onDone = { popToHome(backStack, instantPop, animated = true) },
        homeRef = deps.homeViewModel::toast,
        plan = deps.plan?.let { binding ->
            val blocked = currentGate(gateState)
            // The worried flag needs a pending gate that reports worried at this moment and a
            // recorded start time; without `since` it stays false. Offline seeds the online flow
            // from `binding.offline()`, so the first frame already shows the current state before
            // the flow emits.
            LockPlan(
                drafting = currentPlanToday(planTodayState)?.status == PlanStatus.Drafting,
                yesterdayDue = currentPlanToday(planTodayState)?.checkin?.yesterdayDue == true,
                worried = blocked.decision.let { g -> g is GateDecision.Pending && g.worried(Instant.now()) } &&
                    blocked.since != null,
                offline = !binding.online.collectAsStateWithLifecycle(initialValue = !binding.offline()).value,
                onTalk = {
                    // When yesterday's check-in is due the chat focuses it first;
                    // the plan itself always happens in the chat.
                    if (deps.talkViewModel != null) {
                        // The check-in is focused before the chat opens, so the chat lands on
                        // yesterday's check-in rather than the plan.
                        if (currentPlanToday(planTodayState)?.checkin?.yesterdayDue == true) {
                            deps.talkViewModel?.focusCheckin()
                        }
                        openDestination(backStack, Destination.Chat)
                    } else {
                        deps.homeViewModel.toast("The plan opens in the chat, which this build doesn't have. Not today still works.")
                    }
                },
                step = { planStep(binding, deps, backStack) },
                repository = binding.plan::save,
                clock = { now -> binding.clock(now) },
            )
        },
        themes = deps.themes,
        onOpenFocusSetup = deps.openFocusSetup?.let { open ->
            { guard: CommitmentNow -> open(FocusOrigin(guard.taskId, guard.blockId, guard.end)) }
        },
    )
}

@Composable
private fun AskDestination(
    backStack: SnapshotStateList<Destination>,
    configState: State<FridayConfig>,
    destination: Destination.Ask,
) {
    // `getValue` throws if either label key is missing, so the config must carry both
    // `askQuestionFresh` and `goBack`.
    BlockerPlaceholder(
        heading = currentConfig(configState).presence.blocker.copy.labels.getValue("askQuestionFresh"),
        description = "Ask before opening: ${destination.key.packageName}",
        backLabel = currentConfig(configState).presence.blocker.copy.labels.getValue("goBack"),
        onBack = { backStack.removeAt(backStack.lastIndex) },
    )
}

@Composable
private fun TasksDestination(
    deps: RootDeps,
    backStack: SnapshotStateList<Destination>,
    configState: State<FridayConfig>,
    moodState: State<MoodId>,
    destination: Destination.Tasks,
) {
    // Without a tasks store the screen stays empty, as the lock screen does with missing pieces.
    val store = deps.tasksViewModel ?: return
    // The day-file affordance lights up only when there is a notebook to open.
    val notebookOn by deps.notebookOn.collectAsStateWithLifecycle(initialValue = false)
    TasksRoute(
        store = store,
        config = currentConfig(configState),
        mood = currentMood(moodState),
        onBack = { if (backStack.size > 1) backStack.removeAt(backStack.lastIndex) },
        onGoals = { if (deps.goalsViewModel != null) openDestination(backStack, Destination.Goals) },
        themes = deps.themes,
        onOpenNotebook = if (notebookOn && deps.notebookViewModel != null) {
            { day: LocalDate -> openDestination(backStack, Destination.Notebook(day.toString())) }
        } else {
            // A null callback hides the notebook affordance. It also hides when the notebook is on
            // but no notebook view model exists.
            null
        },
    )
}
