/*
 * Bundles a drawer app with its actions and the screen rectangle its popup anchors to.
 */
package app.friday.feature.drawer

import androidx.compose.ui.geometry.Rect
import app.friday.core.launcher.AppAction

class PopupState(
    val app: DrawerApp,
    val actions: List<AppAction>,
    val anchor: Rect,
)
