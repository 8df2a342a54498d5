/*
 * Backs a debug screen of launchable apps by exposing the catalog's apps and full-query count as
 * one state flow, handling taps, long presses and chosen actions, and reporting outcomes as
 * one-off text messages. Popup state is a nullable flow: longPress fills it, while runAction and
 * dismissPopup clear it. Messages pass through a buffered channel read as a flow, so each message
 * reaches only one collector.
 */
package app.friday.debug

import android.graphics.Rect
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.friday.core.launcher.AppAction
import app.friday.core.launcher.AppActionResolver
import app.friday.core.launcher.AppCatalog
import app.friday.core.launcher.AppLauncher
import app.friday.core.launcher.LaunchResult
import app.friday.core.launcher.QuietModeResult
import app.friday.core.launcher.WorkProfileController
import app.friday.core.model.LaunchSource
import app.friday.core.model.LaunchableApp
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AppsDebugViewModel @Inject constructor(
    private val catalog: AppCatalog,
    private val launcher: AppLauncher,
    private val resolver: AppActionResolver,
    private val workProfile: WorkProfileController,
) : ViewModel() {

    /**
     * Emits only after both catalog flows have produced a value, and starts from an empty list
     * with a count of zero. Upstream collection stops five seconds after the last subscriber
     * leaves, so a brief gap in collection keeps it running.
     */
    val apps: StateFlow<AppsUiState> =
        combine(catalog.apps, catalog.fullQueryCount) { list, queries -> AppsUiState(list, queries) }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), AppsUiState())

    private val _popup = MutableStateFlow<ActionPopup?>(null)
    val popup: StateFlow<ActionPopup?> = _popup.asStateFlow()

    /**
     * trySend never suspends, so when the buffer is full the send fails and that message is lost.
     */
    private val messageChannel = Channel<String>(Channel.BUFFERED)
    val messages: Flow<String> = messageChannel.receiveAsFlow()

    /**
     * For an app in a quiet-mode profile, asks the work profile controller to change quiet mode
     * and reports the outcome instead of launching; otherwise launches the app and reports failures.
     */
    fun tap(app: LaunchableApp, bounds: Rect?, view: View?) {
        viewModelScope.launch {
            if (app.isQuietModeProfile) {
                val message = when (workProfile.setQuietMode(app.key.userSerial, true)) {
                    QuietModeResult.Requested -> "Turning work profile on..."
                    QuietModeResult.AwaitingCredential -> "Confirm your credential to turn it on"
                    QuietModeResult.OpenedSettings -> "Not allowed here: opened settings"
                    QuietModeResult.Failed -> "Could not turn the profile on"
                }
                messageChannel.trySend(message)
            } else {
                when (val result = launcher.launch(app.key, LaunchSource.Debug, bounds, view)) {
                    // Only a failed launch produces a message; started, denied and ask results end
                    // silently here.
                    LaunchResult.Started, is LaunchResult.Denied, is LaunchResult.Ask -> Unit
                    is LaunchResult.Failed ->
                        messageChannel.trySend("Could not open ${app.label} (${result.reason})")
                }
            }
        }
    }

    fun longPress(app: LaunchableApp) {
        viewModelScope.launch {
            // The popup is shown only after the actions for the app have been resolved.
            _popup.value = ActionPopup(app, resolver.actionsFor(app))
        }
    }

    fun runAction(action: AppAction) {
        // Cleared before the action runs, so the popup closes even when the action is slow or
        // fails.
        _popup.value = null
        viewModelScope.launch {
            if (!action.run()) {
                messageChannel.trySend("${action.label}: failed")
            }
        }
    }

    fun dismissPopup() {
        _popup.value = null
    }

    private companion object {
        const val STOP_TIMEOUT_MS = 5_000L
    }
}
