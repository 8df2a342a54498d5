package app.friday.nav

import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.friday.core.designsystem.StatusBarVisibility
import app.friday.domain.plan.GateView
import app.friday.domain.talk.ClientAction
import app.friday.feature.home.HomeResetEffect
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow

// Saves and restores the navigation back stack across process death.
private val StackSaver: Saver<SnapshotStateList<Destination>, Any> = listSaver(
    save = ::stackSaverSave,
    restore = ::stackSaverRestore,
)

@Composable
private fun FridayNav(deps: RootDeps) {
    val config by deps.homeViewModel.config.collectAsStateWithLifecycle()
    val mood by deps.homeViewModel.mood.collectAsStateWithLifecycle()
    val backStack = rememberSaveable(saver = StackSaver) {
        mutableStateListOf<Destination>(Destination.Home)
    }
    val instantPop = remember { InstantPop() }
    val showStatusBar by deps.showStatusBar.collectAsStateWithLifecycle(
        initialValue = deps.initialShowStatusBar,
    )
    // The status bar is hidden on Home unless the user chose to show it.
    StatusBarVisibility(backStack.lastOrNull() == Destination.Home && !showStatusBar)

    LaunchedEffect(deps.launcher) {
        deps.launcher?.restrictions?.let { restrictions ->
            restrictions.collect { result ->
                // Each restriction result drops any flow above Home.
                if (backStack.size > 1) instantPop.replaceTo(Destination.Home, "restrictions")
                // This runs for every result, even when the stack was already at Home, and only
                // after any pop.
                deps.onRestrictions?.invoke(result)
            }
        }
    }
    LaunchedEffect(deps.openRequests) {
        deps.openRequests?.collect {
            val top = backStack.lastOrNull()
            // An open request pushes Home on top of the current screen instead of clearing the
            // stack, so Back returns to that screen.
            if (top != Destination.Home) {
                // onOffHome fires only when leaving a real screen; an empty stack just receives
                // Home.
                if (top != null) {
                    deps.onOffHome?.invoke()
                }
                backStack.add(Destination.Home)
            }
        }
    }
    // Closes the settings screen when it is on top.
    LaunchedEffect(deps.closeSettings) {
        deps.closeSettings?.collect {
            // The signal is ignored unless Settings is the top entry.
            if (backStack.lastOrNull() == Destination.Settings) backStack.removeLastOrNull()
        }
    }
    // Reports the stack depth and top destination whenever either changes.
    val top = backStack.lastOrNull()
    // Keyed on both size and top, so it re-runs when either changes; an empty stack reports
    // nothing.
    LaunchedEffect(backStack.size, top) {
        top?.let { deps.onStack?.invoke(backStack.size, it) }
    }
    LaunchedEffect(deps.lockRequests) {
        deps.lockRequests?.collect {
            val top = backStack.lastOrNull()
            when (top) {
                Destination.Home -> deps.onLock.invoke()
                // Any other screen except a permission block returns to Home before locking.
                else -> if (top !is Destination.PermissionBlock) {
                    backStack.clear()
                    backStack.add(Destination.Home)
                    // By now the stack is exactly [Home], so onSettled and onLock both observe
                    // Home as the only entry.
                    deps.onSettled?.invoke()
                    deps.onLock.invoke()
                } else Unit
            }
        }
    }
    HomeResetEffect(deps.homeResets, deps.homeHost) { animated -> popToHome(backStack, instantPop, animated) }
    // Without a talk view model the flow never emits, so chat stays off.
    val chatEnabled = deps.talkViewModel?.enabled ?: emptyFlow()
    val chatOn by chatEnabled.collectAsStateWithLifecycle(initialValue = false)
    ChatAvailabilityEffect(deps.talkViewModel, backStack.lastOrNull() == Destination.Home)

    val context = LocalContext.current
    val planScope = rememberCoroutineScope()
    PlanFreshEffect(deps.plan)
    // Remembering on these keys keeps the handler's identity stable across recompositions.
    val onChatClient = remember(deps, backStack, context, planScope) {
        { action: ClientAction -> onChatClientAction(deps, context, planScope, backStack, action) }
    }

    // Without a plan controller, a default gate and no plan for today are shown.
    val gate = deps.plan?.plan?.gate ?: MutableStateFlow(GateView())
    val gateState by gate.collectAsStateWithLifecycle()
    val planToday = deps.plan?.plan?.today ?: MutableStateFlow(null)
    val today by planToday.collectAsStateWithLifecycle()
    SharedTransitionLayout {
        fridayNavContent(backStack, instantPop, deps, showStatusBar, chatOn, config, gateState, today, mood, onChatClient, this)
    }
}
