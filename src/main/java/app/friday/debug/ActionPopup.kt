package app.friday.debug

import app.friday.core.launcher.AppAction
import app.friday.core.model.LaunchableApp

/** Action popup state: the app and its actions. */
data class ActionPopup(
    val app: LaunchableApp,
    val actions: List<AppAction>,
)
