package app.friday.feature.drawer

import androidx.compose.ui.geometry.Rect

/**
 * Loads the actions for [app] and then shows them in a popup anchored at [anchor].
 */
internal suspend fun loadActionsPopup(
    callbacks: DrawerCallbacks,
    app: DrawerApp,
    state: DrawerContentState,
    anchor: Rect,
) {
    val actions = callbacks.loadActions(app)
    // Assigned only after loading finishes, so a throwing loadActions leaves the popup unchanged.
    state.popup = PopupState(app, actions, anchor)
}
