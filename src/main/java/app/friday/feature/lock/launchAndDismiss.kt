package app.friday.feature.lock

import android.graphics.Rect
import android.view.View

import androidx.compose.runtime.MutableState

import app.friday.core.launcher.AppLauncher
import app.friday.core.model.LaunchSource
import app.friday.core.model.LaunchableApp

/**
 * Launches [app], if there is one, from the lock screen, then leaves the screen whatever the launch result.
 */
internal suspend fun launchAndDismiss(
    app: LaunchableApp?,
    onBack: () -> Unit,
    launcher: AppLauncher,
    view: View,
    bounds: MutableState<Rect?>,
) {
    // bounds is read at launch time, so its current value is what gets passed.
    if (app != null) launcher.launch(app.key, LaunchSource.Lock, bounds.value, view)
    // Reached after launch returns, and also when app is null.
    onBack()
}

/** The hold's last step once a pass is granted: open the app and leave the lock. */
internal fun grantPassResult(
    app: LaunchableApp?,
    onBack: () -> Unit,
    launcher: AppLauncher,
    view: View,
    bounds: MutableState<Rect?>,
): suspend () -> Unit = { launchAndDismiss(app, onBack, launcher, view, bounds) }
