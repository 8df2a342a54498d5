/*
 * Builds the app's navigation: a mood-themed frame around a Navigation 3 display whose back stack
 * is a saveable snapshot list of Destination values. FridayNav turns the home view model's config
 * and mood, the plan gate and today's plan into State holders. It starts effects that collect
 * outside requests into the stack and hands those holders to per-destination entry functions,
 * which read the values while they compose. Screens push by adding to the list and pop by removing
 * its last element. popToHome can arm InstantPop so that FridayNavDisplay skips the pop
 * transition. Chat and Hub slide in like a sheet, and Home and ScreenTime share animated bounds.
 */
package app.friday.nav

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberSaveableStateHolderNavEntryDecorator
import androidx.navigation3.ui.LocalNavAnimatedContentScope
import androidx.navigation3.ui.NavDisplay
import app.friday.core.blocker.CommitmentNow
import app.friday.core.config.ColorRole
import app.friday.core.config.FridayConfig
import app.friday.core.config.MoodId
import app.friday.core.designsystem.FridayFrame
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.FridayWide
import app.friday.core.designsystem.MoodTheme
import app.friday.core.designsystem.StatusBarVisibility
import app.friday.core.designsystem.currentWindow
import app.friday.core.focus.FocusOrigin
import app.friday.core.model.AppKey
import app.friday.domain.plan.GateDecision
import app.friday.domain.plan.GateView
import app.friday.domain.plan.PlanStatus
import app.friday.domain.plan.PlanToday
import app.friday.domain.plan.SkipResult
import app.friday.domain.talk.ClientAction
import app.friday.domain.work.TaskId
import app.friday.feature.focus.page.FocusPageRoute
import app.friday.feature.goals.GoalsRoute
import app.friday.feature.home.FocusStart
import app.friday.feature.home.HomeResetEffect
import app.friday.feature.home.HomeRoute
import app.friday.feature.home.SettingsWayIn
import app.friday.feature.home.TasksWayIn
import app.friday.feature.lock.LockPlan
import app.friday.feature.lock.LockRoute
import app.friday.feature.notebook.NotebookRoute
import app.friday.feature.screentime.ScreenTimeRoute
import app.friday.feature.settings.SettingsScreen
import app.friday.feature.settings.SettingsSection
import app.friday.feature.settings.SettingsTarget
import app.friday.feature.talk.FirstRunRow
import app.friday.feature.talk.TalkRoute
import app.friday.feature.talk.TalkViewModel
import app.friday.feature.tasks.TasksRoute
import app.friday.feature.tasks.TasksViewModel
import app.friday.plan.PlanController
import java.time.Instant
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch

// Saves the back stack as one string per destination. Destinations with an
// argument write it after a "Name:" prefix; the rest write their class name.
// Anything unknown restores as Home, and an empty stack restores to Home alone.
val StackSaver: Saver<SnapshotStateList<Destination>, Any> = listSaver(
    save = { stack ->
        stack.map {
            // Destinations that carry data write a prefix plus that data, and objects fall through
            // to their simple class name, so Destination.Tasks saves as "Tasks" and
            // Destination.Home as "Home".
            when (it) {
                is Destination.Lock -> "Lock:${it.packageName}"
                is Destination.Ask -> "Ask:${it.key.encode()}"
                is Destination.Notebook -> "Notebook:${it.day.orEmpty()}"
                is Destination.Goal -> "Goal:${it.id}"
                is Destination.Settings -> it.saved()
                else -> it::class.simpleName.orEmpty()
            }
        }
    },
    restore = { saved ->
        mutableStateListOf<Destination>().apply {
            // Strings are tested in order and each adds at most one destination; Home has no
            // branch of its own and comes back through the else case, so ["Home", "Goal:g1"]
            // restores as [Home, Goal("g1")].
            for (s in saved) when {
                // removePrefix strips only the leading "Lock:", so whatever follows is taken as
                // the package name exactly as it was saved.
                s.startsWith("Lock:") -> add(Destination.Lock(s.removePrefix("Lock:")))
                // A key that no longer decodes is dropped.
                s.startsWith("Ask:") -> AppKey.decode(s.removePrefix("Ask:"))?.let { add(Destination.Ask(it)) }
                // The goal id is restored verbatim, with no check that the goal still exists.
                s.startsWith("Goal:") -> add(Destination.Goal(s.removePrefix("Goal:")))
                // An empty day restores as no day.
                s.startsWith("Notebook:") -> add(Destination.Notebook(s.removePrefix("Notebook:").ifEmpty { null }))
                // These exact matches must mirror the simpleName fallback on the save side; if an
                // object is renamed, its old saved string no longer matches and restores as Home.
                s == Destination.ScreenTime::class.simpleName -> add(Destination.ScreenTime)
                // A "Settings:" string is rebuilt by settingsOf from everything after the prefix,
                // while the bare "Settings" form below gives a default Settings().
                s.startsWith("Settings:") -> add(settingsOf(s.removePrefix("Settings:")))
                s == "Settings" -> add(Destination.Settings())
                s == Destination.Tasks::class.simpleName -> add(Destination.Tasks)
                s == Destination.TasksCard::class.simpleName -> add(Destination.TasksCard)
                s == Destination.Goals::class.simpleName -> add(Destination.Goals)
                s == Destination.Chat::class.simpleName -> add(Destination.Chat)
                s == Destination.Hub::class.simpleName -> add(Destination.Hub)
                s == Destination.Focus::class.simpleName -> add(Destination.Focus)
                else -> add(Destination.Home)
            }
            // This also covers a saved list made only of Ask keys that failed to decode, so
            // ["Ask:" plus an undecodable key] restores as [Home] rather than an empty stack.
            if (isEmpty()) add(Destination.Home)
        }
    },
)

/**
 * Reads config and mood as delegated state so that MoodTheme recomposes when either changes;
 * FridayNav collects the same two flows again as State objects for the entries.
 */
@Composable
fun FridayRoot(deps: RootDeps) {
    val config by deps.homeViewModel.config.collectAsStateWithLifecycle()
    val mood by deps.homeViewModel.mood.collectAsStateWithLifecycle()

    MoodTheme(config = config, mood = mood) {
        // The whole navigation tree sits inside MoodTheme, so theme lookups in every entry see the
        // current config and mood.
        FridayFrame { FridayNav(deps) }
    }
}

private const val SHEET_MS = 500

/**
 * Easing shared by all three chat transition specs for the vertical sheet slide.
 */
private val SheetEase = CubicBezierEasing(.3f, .9f, .3f, 1f)

private const val HOME_UNDER_CHAT = .999f

private const val POP_FADE_MS = 220
private const val SHARED_FADE_MS = 200
private const val PLAN_NEEDS_CHAT = "The plan opens in the chat, which this build doesn't have. Not today still works."
private const val SCREEN_TIME_BOUNDS = "screen-time"
private const val SHARED_MS = 450
/**
 * One metadata map joins the push, pop and predictive-pop specs; it is attached only to the Chat
 * and Hub entries, which then override the display's default pop fade.
 */
private val ChatTransitions =
    NavDisplay.transitionSpec(::chatTransitionSpec) +
        NavDisplay.popTransitionSpec(::chatPopTransitionSpec) +
        NavDisplay.predictivePopTransitionSpec(::chatPredictivePopTransitionSpec)

/**
 * Corner radius of the clip applied to the shared-bounds overlay while Home's tile and the
 * ScreenTime screen morph into each other.
 */
private val SharedCorner = 28.dp

/**
 * Easing for the shared bounds morph in screenTimeBounds; it is the same curve as SheetEase.
 */
private val SharedEase = CubicBezierEasing(.3f, .9f, .3f, 1f)

/**
 * Config, mood, gate and today are kept as State objects and only read inside the entry functions,
 * so a change recomposes the entry that reads it rather than rebuilding the entry provider.
 */
@Composable
private fun FridayNav(deps: RootDeps) {
    val config = deps.homeViewModel.config.collectAsStateWithLifecycle()
    val mood = deps.homeViewModel.mood.collectAsStateWithLifecycle()
    // The saver keeps the stack across configuration changes and process recreation; a fresh start
    // begins with Home alone.
    val backStack = rememberSaveable(saver = StackSaver) {
        mutableStateListOf<Destination>(Destination.Home)
    }
    // Remembered but not saved. popToHome arms it and FridayNavDisplay reads and disarms it, so
    // both must get this same instance.
    val instantPop = remember { InstantPop() }
    // Until the flow emits, deps.initialShowStatusBar decides, which avoids a first frame that
    // briefly uses the wrong status bar state.
    val showStatusBar = deps.showStatusBar.collectAsStateWithLifecycle(
        initialValue = deps.initialShowStatusBar,
    )
    // The status bar is hidden on Home unless the user chose to show it.
    StatusBarVisibility(backStack.lastOrNull() == Destination.Home && !showStatusBar.value)

    // Each LaunchedEffect is keyed on its flow object, so collection restarts only when deps
    // supplies a different flow; a null flow leaves the effect doing nothing. Every collector gets
    // the live back stack to change.
    LaunchedEffect(deps.launcher) {
        deps.launcher?.restrictions?.collect(LaunchResultCollector(backStack, instantPop, deps))
    }
    LaunchedEffect(deps.openRequests) {
        deps.openRequests?.collect(DestinationCollector(deps, backStack))
    }
    // Closes the settings screen when it is on top.
    LaunchedEffect(deps.closeSettings) {
        deps.closeSettings?.collect(SettingsFocusCollector(backStack))
    }
    // Reports the stack depth and top destination whenever either changes.
    val top = backStack.lastOrNull()
    // Keyed on both size and top, so a same-size change of the top destination is still reported;
    // nothing is reported while the stack is empty or onStack is null.
    LaunchedEffect(backStack.size, top) {
        top?.let { deps.onStack?.invoke(backStack.size, it) }
    }
    LaunchedEffect(deps.lockRequests) {
        deps.lockRequests?.collect(PackageLockCollector(deps, backStack))
    }
    // Home resets pass an animated flag straight through, so a non-animated reset arms instantPop
    // before popping.
    HomeResetEffect(deps.homeResets, deps.homeHost) { animated -> popToHome(backStack, instantPop, animated) }
    // With no talk view model, emptyFlow never emits and chatOn stays at its false initial value.
    val chatEnabled = deps.talkViewModel?.enabled ?: emptyFlow()
    val chatOn = chatEnabled.collectAsStateWithLifecycle(initialValue = false)
    // The availability work runs only while Home is on top, so opening any other screen cancels
    // it.
    ChatAvailabilityEffect(deps.talkViewModel, backStack.lastOrNull() == Destination.Home)

    val context = LocalContext.current
    // Coroutines started from chat actions, such as connecting the calendar, are tied to this
    // composition and cancelled when it leaves.
    val planScope = rememberCoroutineScope()
    PlanFreshEffect(deps.plan)
    // Keyed on its four inputs so the lambda keeps its identity across recompositions, which in
    // turn keeps the entry provider below from being rebuilt.
    val onChatClient = remember(deps, backStack, context, planScope) {
        { action: ClientAction -> onChatClientAction(deps, context, planScope, backStack, action) }
    }

    // Without a plan controller, a default gate and no plan for today are shown.
    val gate = deps.plan?.plan?.gate ?: MutableStateFlow(GateView())
    val gateState = gate.collectAsStateWithLifecycle()
    val planToday = deps.plan?.plan?.today ?: MutableStateFlow(null)
    val today = planToday.collectAsStateWithLifecycle()
    // Gives Home and ScreenTime the SharedTransitionScope that their shared bounds need.
    SharedTransitionLayout {
        fridayNavContent(deps, backStack, instantPop, showStatusBar, chatOn, config, mood, gateState, today, onChatClient)
    }
}

/**
 * Reading .value through these helpers inside an entry makes that entry the reader that recomposes
 * on change.
 */
internal fun currentConfig(config: State<FridayConfig>) = config.value

internal fun currentMood(mood: State<MoodId>) = mood.value

private fun readShowStatusBar(showStatusBar: State<Boolean>) = showStatusBar.value

internal fun currentGate(gate: State<GateView>) = gate.value

internal fun currentPlanToday(planToday: State<PlanToday?>) = planToday.value

private fun readChatOn(chatOn: State<Boolean>) = chatOn.value

/** Push a destination unless it is already on top of the back stack. */
fun openDestination(backStack: SnapshotStateList<Destination>, destination: Destination) {
    // Stops repeated pushes such as a double tap: with Tasks on top, opening Tasks again leaves
    // the stack as it is. Sameness uses Destination equality.
    if (backStack.lastOrNull() != destination) backStack += destination
}

/** [openDestination] in the receiver form the collectors and actions call. */
internal fun SnapshotStateList<Destination>.open(destination: Destination) = openDestination(this, destination)

/** Handles an action requested from the chat by opening screens or starting work. */
private fun onChatClientAction(
    deps: RootDeps,
    context: android.content.Context,
    scope: CoroutineScope,
    backStack: SnapshotStateList<Destination>,
    action: ClientAction,
) {
    // Every action that opens a screen does so only when the matching view model exists and is
    // otherwise ignored; for example, OpenTasks with no tasks view model does nothing.
    when (action) {
        ClientAction.OpenGoals -> deps.goalsViewModel?.let {
            openDestination(backStack, Destination.Goals)
        }
        ClientAction.OpenTasks -> deps.tasksViewModel?.let {
            openDestination(backStack, Destination.Tasks)
        }
        ClientAction.AddTask -> deps.tasksViewModel?.let {
            openDestination(backStack, Destination.Tasks)
            // openAdd goes to the same view model that the just-pushed Tasks screen shows.
            it.openAdd()
        }
        is ClientAction.OpenDay -> deps.notebookViewModel?.let {
            // LocalDate.toString gives ISO yyyy-MM-dd, which notebookEntry reads back with
            // LocalDate.parse.
            openDestination(backStack, Destination.Notebook(day = action.day.toString()))
        }
        // Editing the plan has no handling here.
        ClientAction.EditPlan -> {}
        is ClientAction.Call -> dial(context, action.number)
        ClientAction.ConnectCalendar -> {
            // Connecting the calendar needs an activity and a plan controller; if either is
            // missing, the action is silently dropped.
            val activity = context as? ComponentActivity
            if (activity != null && deps.plan != null) {
                scope.launch { connectCalendarAndToast(deps, activity) }
            }
        }
    }
}

/**
 * Maps each destination class to its entry function and hands the provider, back handler and
 * shared scope to FridayNavDisplay.
 */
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
    planToday: State<PlanToday?>,
    onChatClient: (ClientAction) -> Unit,
) {
    // Back never removes the last element, so a back press at the root leaves the single remaining
    // destination in place.
    val onBack: () -> Unit = remember(backStack) {
        { if (backStack.size > 1) backStack.removeAt(backStack.lastIndex) }
    }
    // The keys are the State objects themselves, not their values, so a config or mood change
    // leaves the provider as it is while the entries still recompose through their reads.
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
            // Only Chat and Hub carry the sheet-style metadata; every other entry uses
            // FridayNavDisplay's default pop fade.
            entry<Destination.Chat>(metadata = ChatTransitions) {
                chatEntry(deps, backStack, onChatClient, config, mood, it)
            }
            entry<Destination.Hub>(metadata = ChatTransitions) {
                hubEntry(deps, backStack, config, mood, chatOn, it)
            }
            // Notebook is the only entry that also receives the EntryProviderScope receiver.
            entry<Destination.Notebook> { notebookEntry(deps, backStack, config, mood, this, it) }
            entry<Destination.Settings> { settingsEntry(deps, backStack, config, it) }
            entry<Destination.Focus> { focusEntry(deps, backStack, config, it) }
        }
    }
    FridayNavDisplay(backStack, instantPop, onBack, this, entryProvider)
}

/**
 * Home, inside the [SharedTransitionScope] that Home and ScreenTime use to share the
 * "screen-time" bounds.
 *
 * [deps] holds the graph's ViewModels and callbacks.
 */
@Composable
internal fun homeEntry(
    deps: RootDeps,
    shared: SharedTransitionScope,
    backStack: SnapshotStateList<Destination>,
    showStatusBar: State<Boolean>,
    chatOnState: State<Boolean>,
    destination: Destination.Home,
) {
    // False until the flow first emits, so chat actions stay off at first.
    val chatOn = chatOnState.value

    // Unlike openDestination, this local open pushes even when the same destination is already on
    // top.
    fun open(destination: Destination) {
        backStack.add(destination)
    }

    HomeRoute(
        viewModel = deps.homeViewModel,
        statusBarHidden = !showStatusBar.value,
        host = deps.homeHost,
        drawerViewModel = deps.drawerViewModel,
        screenTimeTileModifier = Modifier.screenTimeBounds(
            shared,
            shared.rememberSharedContentState(SCREEN_TIME_BOUNDS),
            LocalNavAnimatedContentScope.current,
        ),
        onOpenChat = if (chatOn && deps.talkViewModel != null) {
            // The callback is null when chat is off or there is no talk view model; until the
            // enabled flow emits, chatOn is false, so it starts null.
            remember(backStack) { { open(Destination.Chat) } }
        } else {
            null
        },
        onMarkDay = deps.talkViewModel?.takeIf { chatOn }?.let { talk ->
            remember(talk, backStack) {
                {
                    // The check-in focus is requested on the talk model before Chat is pushed, so
                    // the chat opens with that request already made.
                    talk.focusCheckin()
                    open(Destination.Chat)
                }
            }
        },
        onOpenFocus = deps.focusPageViewModel?.let { focus ->
            remember(focus, backStack) {
                {
                    // The focus view model is told it was opened before the Focus screen is
                    // pushed.
                    focus.opened()
                    open(Destination.Focus)
                }
            }
        },
        onOpenSettings = remember(backStack) {
            { way: SettingsWayIn -> open(settingsVisit(way)) }
        },
        onOpenHub = remember(deps, backStack) {
            {
                // Without a hub, settings open directly.
                if (deps.hubViewModel != null) {
                    // Opens the hub when a hub view model exists; the else branch covers a build
                    // without one.
                    open(Destination.Hub)
                } else {
                    open(Destination.Settings())
                }
            }
        },
        onOpenScreenTime = remember(backStack) { { open(Destination.ScreenTime) } },
        onOpenTasks = remember(deps, backStack) {
            { way: TasksWayIn ->
                val tasks = deps.tasksViewModel
                // Without a tasks view model the way in is ignored entirely; otherwise Tasks is
                // pushed first and openTasks then applies the requested way in.
                if (tasks != null) {
                    open(Destination.Tasks)
                    openTasks(tasks, way)
                }
            }
        },
        onOpenGoals = remember(deps, backStack) {
            { newGoal: Boolean ->
                val goals = deps.goalsViewModel
                if (goals != null) {
                    open(Destination.Goals)
                    // A new-goal request also opens the new-goal form on the goals view model;
                    // otherwise only the list is shown.
                    if (newGoal) {
                        goals.openNew()
                    }
                }
            }
        },
        onSetUpBlocking = remember(backStack) {
            { open(Destination.Settings(section = SettingsSection.Locks.id, setup = true)) }
        },
        onStartFocus = remember(deps) {
            { start: FocusStart ->
                val openFocusSetup = deps.openFocusSetup
                // Focus setup is optional; when present, it gets a FocusOrigin built from the
                // start's task, block and end.
                if (openFocusSetup != null) {
                    openFocusSetup(FocusOrigin(start.taskId, start.blockId, start.end))
                }
            }
        },
    )
}

/**
 * Screen time, sharing the "screen-time" bounds with Home's tile. Back here also keeps Home on
 * the stack.
 */
@Composable
internal fun screenTimeEntry(
    deps: RootDeps,
    shared: SharedTransitionScope,
    backStack: SnapshotStateList<Destination>,
    configState: State<FridayConfig>,
    destination: Destination.ScreenTime,
) {
    // Reading config here means this entry recomposes whenever the config changes.
    val config = configState.value

    fun open(destination: Destination) {
        backStack.add(destination)
    }

    // Passes zIndex 1f where Home's tile uses 0f, so during the morph the ScreenTime screen draws
    // above the tile in the shared overlay.
    ScreenTimeRoute(
        viewModel = deps.screenTimeViewModel,
        config = config,
        themes = deps.themes,
        modifier = Modifier.screenTimeBounds(
            shared,
            shared.rememberSharedContentState(SCREEN_TIME_BOUNDS),
            LocalNavAnimatedContentScope.current,
            1f,
        ),
        onBack = remember(backStack) {
            { if (backStack.size > 1) backStack.removeAt(backStack.lastIndex) }
        },
        onSetup = remember(backStack) {
            { open(Destination.Settings(section = SettingsSection.Locks.id, setup = true)) }
        },
    )
}

/**
 * Shows the lock screen for the destination's package; its back clears the stack down to the root
 * with an animation instead of popping one level.
 */
@Composable
internal fun lockEntry(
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
        packageName = destination.packageName,
        config = currentConfig(configState),
        blocker = policy,
        catalog = catalog,
        launcher = packageLauncher,
        prefs = blockPrefs,
        onBack = { popToHome(backStack, instantPop, animated = true) },
        onMessage = deps.homeViewModel::toast,
        plan = deps.plan?.let { binding ->
            val blocked = currentGate(gateState)
            // A LockPlan is built only when a plan controller exists, and otherwise plan is null.
            // "worried" is true only when the gate decision is Pending, reports worry at the
            // current instant and has a since time.
            LockPlan(
                drafting = currentPlanToday(planTodayState)?.status == PlanStatus.Drafting,
                yesterdayFirst = currentPlanToday(planTodayState)?.checkin?.yesterdayDue == true,
                worried = blocked.decision.let { g -> g is GateDecision.Pending && g.worried(Instant.now()) } &&
                    blocked.since != null,
                onPlanNow = {
                    // When yesterday's check-in is due the chat focuses it first;
                    // the plan itself always happens in the chat.
                    if (deps.talkViewModel != null) {
                        // The check-in is focused only when yesterday's check-in is due; Chat is
                        // pushed either way, and openDestination skips the push if Chat is already
                        // on top.
                        if (currentPlanToday(planTodayState)?.checkin?.yesterdayDue == true) {
                            deps.talkViewModel?.focusCheckin()
                        }
                        openDestination(backStack, Destination.Chat)
                    } else {
                        // Without a talk view model the plan cannot open, so a toast explains this
                        // instead.
                        deps.homeViewModel.toast("The plan opens in the chat, which this build doesn't have. Not today still works.")
                    }
                },
                onNotToday = NotTodayAction(binding, deps, backStack),
                skipStatus = SkipStatusReference(binding.plan),
                onSkip = SkipLineAction(binding),
            )
        },
        themes = deps.themes,
        onStartFocus = deps.openFocusSetup?.let { open ->
            { guard: CommitmentNow -> open(FocusOrigin(guard.taskId, guard.blockId, guard.end)) }
        },
    )
}

@Composable
internal fun askEntry(
    backStack: SnapshotStateList<Destination>,
    configState: State<FridayConfig>,
    destination: Destination.Ask,
) {
    // Both labels are read with getValue, so the blocker copy in the config must contain
    // "askQuestionFresh" and "goBack", or getValue throws NoSuchElementException.
    BlockerPlaceholder(
        heading = currentConfig(configState).presence.blocker.copy.labels.getValue("askQuestionFresh"),
        description = "Ask before opening: ${destination.key.packageName}",
        backLabel = currentConfig(configState).presence.blocker.copy.labels.getValue("goBack"),
        onBack = { if (backStack.size > 1) backStack.removeAt(backStack.lastIndex) },
    )
}

@Composable
internal fun tasksEntry(
    deps: RootDeps,
    backStack: SnapshotStateList<Destination>,
    configState: State<FridayConfig>,
    moodState: State<MoodId>,
    destination: Destination.Tasks,
) {
    // With no tasks view model this entry draws nothing.
    val store = deps.tasksViewModel ?: return
    // The day-file affordance lights up only when there is a notebook to open.
    val notebookOn by deps.notebookOn.collectAsStateWithLifecycle(initialValue = false)
    // Going to goals is ignored when there is no goals view model; opening a day needs both
    // notebookOn and a notebook view model.
    TasksRoute(
        viewModel = store,
        config = currentConfig(configState),
        mood = currentMood(moodState),
        onBack = { if (backStack.size > 1) backStack.removeAt(backStack.lastIndex) },
        onOpenGoals = { if (deps.goalsViewModel != null) openDestination(backStack, Destination.Goals) },
        themes = deps.themes,
        onOpenDay = if (notebookOn && deps.notebookViewModel != null) {
            { day: LocalDate -> openDestination(backStack, Destination.Notebook(day.toString())) }
        } else {
            // A null onOpenDay turns off opening a day from the tasks screen.
            null
        },
    )
}

@Composable
private fun goalsEntry(deps: RootDeps, backStack: SnapshotStateList<Destination>, configState: State<FridayConfig>, moodState: State<MoodId>, destination: Destination.Goals) {
    // Composes nothing without a goals view model; adding a task and opening a goal go through
    // action objects that receive the back stack.
    deps.goalsViewModel?.let { viewModel ->
        GoalsRoute(
            viewModel,
            configState.value,
            moodState.value,
            remember(backStack) { { if (backStack.size > 1) backStack.removeAt(backStack.lastIndex) } },
            onAddTask = remember(deps, backStack) { AddTaskAction(deps, backStack) },
            themes = deps.themes,
            onOpenGoal = remember(backStack) { GoalOpenAction(backStack) },
        )
    }
}

@Composable
private fun goalEntry(deps: RootDeps, backStack: SnapshotStateList<Destination>, configState: State<FridayConfig>, moodState: State<MoodId>, destination: Destination.Goal) {
    // Goal screens open other destinations through a handler that holds the back stack, remembered
    // so it stays the same across recompositions.
    GoalEntry(
        deps,
        destination,
        configState.value,
        moodState.value,
        backStack,
        open = remember(backStack) { OpenDestinationHandler(backStack) },
    )
}

@Composable
private fun tasksCardEntry(deps: RootDeps, backStack: SnapshotStateList<Destination>, configState: State<FridayConfig>, moodState: State<MoodId>, destination: Destination.TasksCard) {
    // The card entry gets the deps and the back stack directly and reads config and mood here.
    TasksCardEntry(
        deps,
        configState.value,
        moodState.value,
        backStack,
    )
}

@Composable
private fun chatEntry(deps: RootDeps, backStack: SnapshotStateList<Destination>, onChatClient: (ClientAction) -> Unit, configState: State<FridayConfig>, moodState: State<MoodId>, destination: Destination.Chat) {
    // Composes nothing without a talk view model; "your day" rows open the settings destination
    // that settingsFor picks for the row, or nothing if Settings is already on top.
    deps.talkViewModel?.let { viewModel ->
        TalkRoute(
            viewModel,
            configState.value,
            moodState.value,
            // Pops only while the chat screen is still on top.
            remember(backStack) { { if (backStack.lastOrNull() == Destination.Chat) backStack.removeAt(backStack.lastIndex) } },
            onChatClient,
            onYourDay = remember(backStack) { { row: FirstRunRow? -> openDestination(backStack, settingsFor(row)) } },
        )
    }
}

@Composable
private fun hubEntry(deps: RootDeps, backStack: SnapshotStateList<Destination>, configState: State<FridayConfig>, moodState: State<MoodId>, chatOnState: State<Boolean>, destination: Destination.Hub) {
    // Composes nothing without a hub view model; the hub also gets the current chatOn value and a
    // remembered action that pushes onto the back stack.
    deps.hubViewModel?.let { viewModel ->
        HubEntry(
            deps,
            viewModel,
            configState.value,
            moodState.value,
            chatOnState.value,
            open = remember(backStack) { OpenDestinationAction(backStack) },
        )
    }
}

@Composable
private fun notebookEntry(deps: RootDeps, backStack: SnapshotStateList<Destination>, configState: State<FridayConfig>, moodState: State<MoodId>, scope: EntryProviderScope<Destination>, destination: Destination.Notebook) {
    // Composes nothing without a notebook view model; a day string that is not ISO yyyy-MM-dd
    // parses to null through runCatching.
    deps.notebookViewModel?.let { viewModel ->
        NotebookRoute(
            viewModel,
            configState.value,
            moodState.value,
            remember(backStack) { { if (backStack.size > 1) backStack.removeAt(backStack.lastIndex) } },
            // An unparsable day opens the notebook without a date.
            day = destination.day?.let { runCatching { LocalDate.parse(it) }.getOrNull() },
            themes = deps.themes,
        )
    }
}

@Composable
private fun settingsEntry(deps: RootDeps, backStack: SnapshotStateList<Destination>, configState: State<FridayConfig>, destination: Destination.Settings) {
    // The saved section id is mapped back through SettingsSection.of and paired with the row to
    // choose where the settings screen opens.
    SettingsScreen(
        deps.settings(configState.value),
        blockingSetup = destination.setup,
        forFocus = destination.forFocus,
        target = SettingsTarget(SettingsSection.of(destination.section), destination.row),
        onOpenFocus = deps.focusPageViewModel?.let { viewModel ->
            remember(viewModel, backStack) {
                {
                    viewModel.opened()
                    openDestination(backStack, Destination.Focus)
                }
            }
        },
        onBack = remember(backStack) { { if (backStack.size > 1) backStack.removeAt(backStack.lastIndex) } },
    )
}

@Composable
private fun focusEntry(deps: RootDeps, backStack: SnapshotStateList<Destination>, configState: State<FridayConfig>, destination: Destination.Focus) {
    // Composes nothing without a focus view model; back pops one level but never the root.
    deps.focusPageViewModel?.let { viewModel ->
        FocusPageRoute(
            viewModel,
            configState.value,
            remember(backStack) { { if (backStack.size > 1) backStack.removeAt(backStack.lastIndex) } },
        )
    }
}

/**
 * All needs nothing beyond the push; Show wraps the key into a TaskId and Add opens the add form.
 */
fun openTasks(tasks: TasksViewModel, way: TasksWayIn) = when (way) {
    TasksWayIn.All -> Unit
    is TasksWayIn.Show -> tasks.showTask(TaskId(way.taskKey))
    TasksWayIn.Add -> tasks.openAdd()
}

/** Chat slides in from the bottom while the screen underneath stays visible. */
private fun chatTransitionSpec(scope: AnimatedContentTransitionScope<*>): ContentTransform =
    slideInVertically(tween(500, 0, SheetEase)) { it } togetherWith
        /**
         * The outgoing fade barely changes alpha and runs the same 500 ms as the slide, so the
         * screen below stays drawn while the chat rises over it.
         */
        fadeOut(animationSpec = tween(500), targetAlpha = 0.999f)

/** On pop, chat slides back out to the bottom over the screen below. */
private fun chatPopTransitionSpec(scope: AnimatedContentTransitionScope<*>): ContentTransform =
    EnterTransition.None togetherWith
        /**
         * The screen below needs no enter animation, and the chat leaves by an offset equal to its
         * full height.
         */
        slideOutVertically(tween(500, 0, SheetEase)) { it }

/** Predictive back slides chat out to the bottom the same way. */
private fun chatPredictivePopTransitionSpec(
    scope: AnimatedContentTransitionScope<*>,
    swipeEdge: Int,
): ContentTransform =
    EnterTransition.None togetherWith
        /**
         * The swipe edge is not used; predictive back runs the same full-height slide as a normal
         * pop.
         */
        slideOutVertically(tween(500, 0, SheetEase)) { it }

/**
 * While [home] is true and a [talk] model exists, runs the talk work each time the
 * lifecycle reaches RESUMED, stopping it when the lifecycle drops below.
 */
@Composable
private fun ChatAvailabilityEffect(talk: TalkViewModel?, home: Boolean) {
    // Keyed on talk, home and the lifecycle, so leaving Home or swapping the talk model cancels
    // the running work.
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    LaunchedEffect(talk, home, lifecycle) {
        if (talk != null && home) {
            // repeatOnLifecycle starts the refresh each time the lifecycle reaches RESUMED and
            // cancels it when the lifecycle falls below.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) { ChatAvailabilityRefresh(talk)() }
        }
    }
}

/** Hands a number to the system dialer. ACTION_DIAL needs no permission — the user confirms. */
fun dial(context: Context, number: String) {
    // Building the intent with Uri.fromParts escapes the number; if no app handles ACTION_DIAL,
    // the tap does nothing.
    try {
        context.startActivity(
            Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null))
        )
    } catch (_: ActivityNotFoundException) {
        // No dialer present; nothing to do.
    }
}

/**
 * Shares a screen's bounds across a transition: the content crossfades, the bounds
 * morph with [SharedEase], and the overlay is clipped to a [SharedCorner] rounded shape.
 */
private fun Modifier.screenTimeBounds(
    shared: SharedTransitionScope,
    state: SharedTransitionScope.SharedContentState,
    scope: AnimatedContentScope,
    zIndex: Float = 0f,
): Modifier = with(shared) {
    // Content fades over 200 ms while the bounds move over 450 ms, so the crossfade ends before
    // the morph.
    sharedBounds(
        sharedContentState = state,
        animatedVisibilityScope = scope,
        enter = fadeIn(tween(200)),
        exit = fadeOut(tween(200)),
        boundsTransform = { _, _ -> tween(450, easing = SharedEase) },
        // Scale the content to the animating bounds, filling the width from the top.
        resizeMode = SharedTransitionScope.ResizeMode.scaleToBounds(
            contentScale = ContentScale.FillWidth,
            alignment = Alignment.TopCenter,
        ),
        zIndexInOverlay = zIndex,
        clipInOverlayDuringTransition = OverlayClip(
            RoundedCornerShape(SharedCorner),
        ),
    )
}

/**
 * Pops [backStack] down to its root entry. Unless [animated], [instantPop] is armed so
 * the pop runs without a transition.
 */
fun popToHome(backStack: SnapshotStateList<Destination>, instantPop: InstantPop, animated: Boolean) {
    // At the root this returns without arming instantPop. FridayNavDisplay disarms only after a
    // size change, so arming here would leave the next real pop instant.
    if (backStack.size <= 1) return
    // Arming comes before the removals, so popTransitionSpec already sees it when the stack
    // changes.
    if (!animated) instantPop.active = true
    // Removes entries from the top one at a time down to a single element; popping [Home, Tasks,
    // Chat] leaves [Home].
    while (backStack.size > 1) backStack.removeAt(backStack.lastIndex)
}

@Composable
fun FridayNavDisplay(
    backStack: SnapshotStateList<Destination>,
    instantPop: InstantPop,
    onBack: () -> Unit,
    sharedTransitionScope: SharedTransitionScope? = null,
    entries: EntryProviderScope<Destination>.() -> Unit,
) {
    // Runs after every change in stack size, so an armed instantPop is always cleared after the
    // pop it was armed for.
    LaunchedEffect(backStack.size) {
        if (instantPop.active) {
            // Keep the instant pop armed for two frames so the change renders without animation.
            repeat(2) { withFrameNanos {} }
            instantPop.active = false
        }
    }

    // popTransitionSpec reads instantPop.active while the transition is being chosen, which is why
    // it is armed before the stack changes.
    NavDisplay(
        backStack = backStack,
        onBack = onBack,
        sharedTransitionScope = sharedTransitionScope,
        popTransitionSpec = {
            if (instantPop.active) {
                EnterTransition.None togetherWith ExitTransition.None
            } else {
                // Default pop: a 220 ms crossfade for every entry without ChatTransitions
                // metadata.
                fadeIn(tween(220)) togetherWith
                    fadeOut(tween(220))
            }
        },
        entryProvider = entryProvider(builder = entries),
    )
}

/**
 * Full-screen placeholder for a blocked state: a heading that announces [description] to
 * assistive services, and a tappable [backLabel] that calls [onBack]. On wide windows the
 * content is capped to one column over the ground color.
 */
@Composable
private fun BlockerPlaceholder(
    heading: String,
    description: String,
    backLabel: String,
    onBack: () -> Unit,
) {
    // The ground color and the column width cap apply only on wide windows; narrow windows get
    // neither.
    val palette = FridayTheme.palette
    val wide = currentWindow.kind.wide
    Box(
        modifier =
            Modifier
                .fillMaxSize()
                .then(if (wide) Modifier.background(palette.color(ColorRole.Ground)) else Modifier)
                .windowInsetsPadding(WindowInsets.systemBars),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier.then(if (wide) Modifier.widthIn(max = FridayWide.oneColumn) else Modifier).padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Screen readers announce the description, not the heading text, because the semantics
            // contentDescription is set on this text.
            BasicText(
                text = heading,
                modifier = Modifier.semantics { this.contentDescription = description },
                style = FridayType.title.copy(color = palette.color(ColorRole.Ink)),
            )
            // The back label is the only clickable element in the placeholder.
            BasicText(
                text = backLabel,
                modifier =
                    Modifier
                        .padding(top = 24.dp)
                        .clickable(onClick = onBack),
                style = FridayType.label.copy(color = palette.color(ColorRole.Ink)),
            )
        }
    }
}

/**
 * Keeps the plan's freshness observed while the lifecycle is at least STARTED, restarting
 * whenever [plan] or the lifecycle changes.
 */
@Composable
private fun PlanFreshEffect(plan: PlanController?) {
    // Keyed on plan and the lifecycle, so a new controller restarts the observation.
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    LaunchedEffect(plan, lifecycle) {
        // A null plan has nothing to observe.
        val controller = plan ?: return@LaunchedEffect
        // keepPlanFresh restarts each time the lifecycle reaches STARTED and is cancelled when it
        // falls below.
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            keepPlanFresh(controller)
        }
    }
}

/** The line text carried by either skip outcome. */
internal fun SkipResult.lineOf(): String =
    when (this) {
        is SkipResult.Sent -> line
        is SkipResult.Kept -> line
    }
