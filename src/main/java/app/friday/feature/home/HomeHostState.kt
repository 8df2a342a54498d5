package app.friday.feature.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue

import app.friday.core.config.CharacterId
import app.friday.core.designsystem.TapLockout
import app.friday.core.launcher.HomeReset
import app.friday.core.launcher.HomeResets
import app.friday.feature.drawer.DrawerContentState
import app.friday.feature.drawer.PopupState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal const val LOCK_PROMPT_MS = 8_000L
private const val REF_HOLD_MS = 4_000L

@Composable
internal fun rememberHomeHostState(): HomeHostState {
    val scope = rememberCoroutineScope()
    return remember(scope) { HomeHostState(scope) }
}

// Collects home resets: an instant reset notifies before the host resets,
// an animated one only after the host has finished resetting.
@Composable
internal fun HomeResetEffect(
    resets: HomeResets,
    host: HomeHostState,
    onResetToHome: (clearSearch: Boolean) -> Unit,
) {
    // Read through state so the long-running collector always calls the latest callback without
    // restarting the collection.
    val onReset = rememberUpdatedState(onResetToHome)
    LaunchedEffect(resets, host) {
        resets.events.collect { reset ->
            val animated = reset == HomeReset.Animated
            // Instant resets pass clearSearch false before the host resets. Animated ones pass
            // true only after it finishes.
            if (!animated) onReset.value(false)
            host.reset(animated)
            if (animated) onReset.value(true)
        }
    }
}

/**
 * Chrome state for Home: drawer, sheet, ref lamp, lock prompt and dock popup.
 */
@Stable
class HomeHostState(
    val scope: CoroutineScope,
    val drawer: DrawerState = DrawerState(),
    val drawerContent: DrawerContentState = DrawerContentState(),
) {
    /**
     * Plain fields, not snapshot state, so writes here do not trigger recomposition.
     */
    var characterAppeared: Boolean = false

    /** The character last shown above the dock. */
    var shownCharacter: CharacterId? = null

    var refLit: Boolean by mutableStateOf(false)
        private set

    /** The lock-prompt outcome currently shown, or null when none is. */
    var lockPrompt: LockOutcome? by mutableStateOf(null)
        internal set

    val sheet = SheetState()

    /** Drawer-swipe claim gate; blocked while a dock popup is up. */
    internal val swipeClaim = SwipeClaim().apply {
        // The lambda reads dockPopup on every check, so the gate follows the current popup without
        // being reassigned.
        blocked = { dockPopup != null }
    }

    /** The popup a tapped dock icon opened — null when dismissed. */
    var dockPopup: PopupState? by mutableStateOf(null)
        private set

    internal val lockout = TapLockout()
    val playback = SpeechPlayback()

    private var refJob: Job? = null
    private var lockPromptJob: Job? = null

    /**
     * Lights (or extinguishes) the ref lamp. Lighting it replaces the previous timer; a lit
     * lamp goes out again after four seconds.
     */
    fun lightRef(lit: Boolean) {
        // Cancelling first stops an earlier four-second timer from putting out a lamp lit again
        // since.
        refJob?.cancel()
        refLit = lit
        if (lit) {
            refJob = scope.launch { delay(4_000); refLit = false }
        }
    }

    /**
     * Shows [outcome] in place of the ref lamp for [holdMs], or clears it when [outcome] is null.
     * Showing an outcome puts the ref lamp out.
     */
    fun showLockPrompt(outcome: LockOutcome?, holdMs: Long = LOCK_PROMPT_MS) {
        // Cancel first so an older hold timer cannot clear a newer prompt early.
        lockPromptJob?.cancel()
        lockPrompt = outcome
        if (outcome != null) {
            // This also cancels any pending lamp timer, so the lamp stays out while the prompt
            // shows.
            lightRef(false)
            lockPromptJob = scope.launch {
                delay(holdMs)
                lockPrompt = null
            }
        }
    }

    fun toggleSheet() { scope.launch { sheet.setExpanded(!sheet.expanded) } }
    fun expandSheet() { scope.launch { sheet.setExpanded(true) } }
    fun collapseSheet() { scope.launch { sheet.setExpanded(false) } }

    fun openDrawer() { scope.launch { drawer.open() } }
    fun closeDrawer() { scope.launch { drawer.close() } }
    fun closeDrawerNow() { scope.launch { drawer.close(animated = false) } }

    fun showDockPopup(popup: PopupState) { dockPopup = popup }
    fun dismissDockPopup() { dockPopup = null }

    /** Clears the lock prompt and dock popup, resets the drawer pages, and closes the drawer and
     *  collapses the sheet, animated per [animated]. Returns the sheet-collapse Job. */
    suspend fun reset(animated: Boolean): Job = coroutineScope {
        // Going through showLockPrompt also cancels its hold timer, which setting lockPrompt
        // directly would leave running.
        showLockPrompt(null)
        dockPopup = null
        drawerContent.reset()
        // coroutineScope waits for both launches, so reset suspends until drawer and sheet settle,
        // and the returned Job has already completed.
        launch { drawer.close(animated) }
        launch { sheet.setExpanded(false, animated) }
    }
}
