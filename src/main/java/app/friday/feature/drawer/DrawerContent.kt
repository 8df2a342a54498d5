package app.friday.feature.drawer

import android.graphics.Rect
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import app.friday.core.model.LaunchSource
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The drawer's body: the search header, the Friday chips, the app list (searched and ranked by
 * [search]), the footer for its messages, and an app's action popup over them. A tap opens the app,
 * or for a paused work app offers to turn its profile on; a long press loads the app's actions.
 */
@Composable
fun DrawerContent(
    state: DrawerContentState,
    callbacks: DrawerCallbacks,
    row: FridayRowUi,
    modifier: Modifier = Modifier,
    wide: Boolean = false,
) {
    DrawerProbe("DrawerContent")
    val view = LocalView.current
    val scope = rememberCoroutineScope()
    val index by callbacks.index
    val query = state.search.text
    val model = remember(index, query, state.prompt, state.ask, callbacks.usage) {
        buildListModel(index, query, state.prompt, callbacks.usage, state.ask)
    }
    val listState = rememberLazyListState()
    val atTop by remember(listState) {
        derivedStateOf { listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset == 0 }
    }
    LaunchedEffect(atTop) { state.listAtTop = atTop }

    val latest by rememberUpdatedState(callbacks)
    val actions = remember(state, view, scope) {
        RowActions(
            tap = { app, coords ->
                if (app.isPaused) {
                    state.prompt = app.key
                } else {
                    val source = if (state.searchActive) LaunchSource.Search else LaunchSource.Drawer
                    latest.onLaunch(app, source, coords.windowRect() ?: Rect(), view)
                }
            },
            longPress = { app, coords ->
                // An unplaced row has nothing to anchor the popup to.
                coords?.takeIf { it.isAttached }?.boundsInWindow()?.let { anchor ->
                    scope.launch { loadActionsPopup(latest, app, state, anchor) }
                }
            },
            turnOn = { app -> latest.onTurnOnWork(app) },
            dismissPrompt = { state.prompt = null },
            usageMinutes = { app -> latest.usage.minutesToday(app.key) },
        )
    }

    // The search's Go opens the first match.
    val onSearchGo = {
        (model.entries.firstOrNull { it is ListEntry.Row } as? ListEntry.Row)?.let { first ->
            latest.onLaunch(first.app, LaunchSource.Search, Rect(), view)
        }
        Unit
    }
    // "Open the only match": a search that leaves one app opens it after the chosen delay (0 is
    // off); each change of the query starts the wait again. A paused work app is left to its tap.
    val onlyMatch = (model.entries.singleOrNull { it is ListEntry.Row } as? ListEntry.Row)?.app
        ?.takeIf { model.searching && !it.isPaused }
    LaunchedEffect(onlyMatch, query.toString()) {
        val wait = latest.autoLaunchDelayMs
        if (onlyMatch == null || wait <= 0) return@LaunchedEffect
        delay(wait.toLong())
        latest.onLaunch(onlyMatch, LaunchSource.Search, Rect(), view)
    }

    val focusManager = LocalFocusManager.current
    val keyboard = LocalSoftwareKeyboardController.current
    LaunchedEffect(state) { SearchFocusEffect(state, focusManager, keyboard).run() }
    LaunchedEffect(callbacks) { callbacks.messages.collect { state.flash(it) } }
    // A new Ask scrolls its row into view.
    val modelState = rememberUpdatedState(model)
    LaunchedEffect(state) { snapshotFlow { state.ask }.collect { ScrollToAskKey(state, null, listState, modelState).run() } }

    Box(modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize()) {
            DrawerHeader(
                state = state,
                onSearchGo = onSearchGo,
                onSearchBounds = {},
                searchInk = DrawerContentDefaults.SEARCH_INK,
                wide = wide,
            )
            FridayRow(row, query, callbacks.onFriday, wide = wide)
            DrawerList(
                model = model,
                state = state,
                listState = listState,
                actions = actions,
                // Inset to the drawer's side gutters, as the Friday row above is, so the index
                // letters and usage times clear the screen's edges.
                modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = DrawerDimens.side),
                askConfig = callbacks.askConfig,
                onAnswer = callbacks.onAnswer,
            )
            state.footerMessage?.let { DrawerFooter(it, Modifier.padding(bottom = DrawerDimens.bottomPadding)) }
        }
        state.popup?.let { popup ->
            PopupLayer(
                popup = popup,
                usageMinutes = callbacks.usage.minutesToday(popup.app.key),
                onDismiss = DismissPopupFunction(state),
                onAction = { action ->
                    state.dismissPopup()
                    callbacks.onActionReporting(popup.app, action) { state.flash(it) }
                },
            )
        }
    }
}
