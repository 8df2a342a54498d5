package app.friday.feature.drawer

import android.graphics.Rect
import android.view.View
import androidx.compose.runtime.State
import app.friday.core.config.BlockerConfig
import app.friday.core.launcher.AppAction
import app.friday.core.model.LaunchSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

/**
 * [DrawerCallbacks]: the launch path, the popup's actions, the drawer's messages, the dock size,
 * and the Ask blocker's config, answer, and pick.
 */
class DrawerCallbacks(
    val index: State<DrawerIndex>,
    val usage: UsageRanker = NoUsage,
    val onLaunch: (DrawerApp, LaunchSource, Rect, View) -> Unit,
    val loadActions: suspend (DrawerApp) -> List<AppAction>,
    val onAction: (DrawerApp, AppAction) -> Unit,
    val onActionReporting: (DrawerApp, AppAction, report: (String) -> Unit) -> Unit = { app, action, _ -> onAction(app, action) },
    val onTurnOnWork: (DrawerApp) -> Unit,
    /** Messages for the drawer to show. */
    val messages: Flow<String> = emptyFlow(),
    val dockSize: Int = 4,
    /** Whether the search keyboard comes up automatically. */
    val autoSearchKeyboard: Boolean = false,
    /** The delay before auto-launching a search match, in milliseconds. */
    val autoLaunchDelayMs: Int = 0,
    /** The Ask pick's screen config; null when there is none. */
    val askConfig: BlockerConfig? = null,
    /** Called with the app and the seconds picked on the Ask screen. */
    val onAnswer: (DrawerApp, seconds: Int) -> Unit = { _, _ -> },
    /** Called with a Friday chip the user acted on. */
    val onFriday: (FridayChip) -> Unit = {},
)
