package app.friday.feature.lock

import android.graphics.Rect
import android.view.View

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle

import app.friday.core.blocker.Blocker
import app.friday.core.launcher.AppLauncher
import app.friday.core.model.LaunchSource
import app.friday.core.model.LaunchableApp

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Open the blocked app anyway, then wait (up to 10 seconds) for this screen to drop below the
 * started state before releasing.
 */
internal suspend fun openApp(
    blocker: Blocker,
    packageName: String,
    app: LaunchableApp?,
    launcher: AppLauncher,
    view: View,
    bounds: MutableState<Rect?>,
    lifecycle: Lifecycle,
    opening: MutableState<Boolean>,
) {
    try {
        // A refused open returns before launching anything; the finally still clears `opening`.
        if (!blocker.openAnyway(packageName)) return
        if (app != null) launcher.launch(app.key, LaunchSource.Lock, bounds.value, view)
        // Yields null after 10 seconds; the result is ignored, so release happens either way.
        withTimeoutOrNull(10_000L) {
            lifecycle.currentStateFlow.first { !it.isAtLeast(Lifecycle.State.STARTED) }
        }
    } finally {
        setOpening(opening, false)
    }
}
