package app.friday.nav

import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation3.runtime.entry
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberSaveableStateHolderNavEntryDecorator
import androidx.navigation3.ui.LocalNavAnimatedContentScope
import androidx.navigation3.ui.NavDisplay
import app.friday.core.config.FridayConfig
import app.friday.core.focus.FocusOrigin
import app.friday.feature.home.FocusStart
import app.friday.feature.home.HomeRoute
import app.friday.feature.home.SettingsWayIn
import app.friday.feature.home.TasksWayIn
import app.friday.feature.screentime.ScreenTimeRoute
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Root navigation: an animated [NavDisplay] inside a [SharedTransitionLayout], which provides the
 * [SharedTransitionScope] that Home and ScreenTime use to share the "screen-time" bounds.
 *
 * [deps] holds the graph's ViewModels and callbacks.
 */
@Composable
internal fun FridayNav(deps: RootDeps) {
    // The stack always starts at Home, and both back handlers only pop while more than one entry
    // remains, so Home is never removed.
    val backStack = remember { mutableStateListOf<Destination>(Destination.Home) }
    val config by deps.config.config.collectAsState(initial = FridayConfig())
    // Without preferences, a remembered flow of false stands in, so Home gets hideStatusBar =
    // true. The remember keeps one flow across recompositions instead of a new one each time.
    val showStatusBar by (deps.preferences?.showStatusBar ?: remember { MutableStateFlow(false) })
        .collectAsState()

    // False until the flow first emits, so chat actions and predictive back stay off at first.
    val chatOn by deps.chatOpen.collectAsState(initial = false)

    // Pushes without checking for duplicates, so opening the same destination twice stacks two
    // entries.
    fun open(destination: Destination) {
        backStack.add(destination)
    }

    FridayTheme {
        SharedTransitionLayout {
            // Predictive back gestures are enabled only while chatOn is true.
            NavDisplay(
                backStack = backStack,
                predictivePopEnabled = { chatOn },
                onBack = { if (backStack.size > 1) backStack.removeAt(backStack.lastIndex) },
                transitionSpec = {
                    val target = targetState
                    if (target is Destination.Home) {
                        // Entering Home: a small downward slide plus the home reveal, while the
                        // outgoing screen scales out and fades.
                        (slideInVertically(
                            initialOffsetY = { -(it * 0.04f).toInt() },
                            animationSpec = veilSpring,
                        ) + homeReveal())
                            .togetherWith(scaleOutAndFade()) using SizeTransform(clip = false)
                    } else {
                        // Every target other than Home uses the forward transition.
                        fridayForwardTransition()
                    }
                },
                popTransitionSpec = fridayBackTransition,
                predictivePopTransitionSpec = { fridayForwardTransition(false) },
                entryDecorators = listOf(
                    // Per-entry saved state and lifecycle.
                    rememberSaveableStateHolderNavEntryDecorator(),
                    rememberLifecycleNavEntryDecorator(),
                ),
                entryProvider = entryProvider {
                    // Home and ScreenTime share the "screen-time" key, which links their bounds
                    // during the transition between them.
                    entry<Destination.Home> {
                        HomeRoute(
                            viewModel = deps.homeViewModel,
                            hideStatusBar = !showStatusBar,
                            host = deps.homeHost,
                            drawerViewModel = deps.drawerViewModel,
                            modifier = Modifier.screenTimeBounds(
                                this@SharedTransitionLayout,
                                rememberSharedContentState("screen-time"),
                                LocalNavAnimatedContentScope.current,
                            ),
                            onOpenChat = if (chatOn && deps.talkViewModel != null) {
                                // The chat action exists only when chat is on and a talk ViewModel
                                // is present. Otherwise Home receives null.
                                remember(backStack) { { open(Destination.Chat) } }
                            } else {
                                null
                            },
                            onFocusCheckin = deps.talkViewModel?.takeIf { chatOn }?.let { talk ->
                                remember(talk, backStack) {
                                    {
                                        // The check-in is started on the talk ViewModel before
                                        // Chat is pushed.
                                        talk.focusCheckin()
                                        open(Destination.Chat)
                                    }
                                }
                            },
                            onOpenFocus = deps.focusPageViewModel?.let { focus ->
                                remember(focus, backStack) {
                                    {
                                        // focus.opened() runs before the Focus entry is pushed.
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
                                        // The hub ViewModel is read when the action runs, not when
                                        // the lambda is remembered.
                                        open(Destination.Hub)
                                    } else {
                                        // Without a hub, this opens the default Settings
                                        // destination.
                                        open(Destination.Settings())
                                    }
                                }
                            },
                            onOpenScreenTime = remember(backStack) { { open(Destination.ScreenTime) } },
                            onOpenTasks = remember(deps, backStack) {
                                { way: TasksWayIn ->
                                    val tasks = deps.tasksViewModel
                                    // Without a tasks ViewModel the action does nothing. The Tasks
                                    // entry is pushed first, then openTasks receives the way in.
                                    if (tasks != null) {
                                        open(Destination.Tasks)
                                        openTasks(tasks, way)
                                    }
                                }
                            },
                            onOpenGoals = remember(deps, backStack) {
                                { newGoal: Boolean ->
                                    val goals = deps.goalsViewModel
                                    // Without a goals ViewModel the action does nothing. A new
                                    // goal is opened only when newGoal is true.
                                    if (goals != null) {
                                        open(Destination.Goals)
                                        if (newGoal) {
                                            goals.openNew()
                                        }
                                    }
                                }
                            },
                            onOpenScreenTimeSettings = remember(backStack) {
                                { open(Destination.Settings(screenTimeSection = true)) }
                            },
                            onStartFocus = remember(deps) {
                                { start: FocusStart ->
                                    val openFocusSetup = deps.openFocusSetup
                                    // This leaves the back stack unchanged and hands the start's
                                    // task, block and end to the setup callback. It does nothing
                                    // when no callback is set.
                                    if (openFocusSetup != null) {
                                        openFocusSetup(FocusOrigin(start.taskId, start.blockId, start.end))
                                    }
                                }
                            },
                        )
                    }

                    // Back here also keeps Home on the stack. Screen-time settings open with
                    // screenTimeSection = true.
                    entry<Destination.ScreenTime> {
                        ScreenTimeRoute(
                            viewModel = deps.screenTimeViewModel,
                            config = config,
                            themes = deps.themes,
                            modifier = Modifier.screenTimeBounds(
                                this@SharedTransitionLayout,
                                rememberSharedContentState("screen-time"),
                                LocalNavAnimatedContentScope.current,
                                1f,
                            ),
                            onBack = remember(backStack) {
                                { if (backStack.size > 1) backStack.removeAt(backStack.lastIndex) }
                            },
                            onOpenSettings = remember(backStack) {
                                { open(Destination.Settings(screenTimeSection = true)) }
                            },
                        )
                    }

                },
            )

        }
    }
}
