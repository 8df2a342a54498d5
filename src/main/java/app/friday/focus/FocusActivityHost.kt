/*
 * Shows a focus screen edge to edge in an Activity: one disposable effect alters the window on
 * entry and undoes it on exit, and the screen draws tagged with the Activity host. Window changes
 * apply only when the view's context is an Activity.
 */
package app.friday.focus

import android.app.Activity
import android.os.Build
import android.view.Window
import android.view.WindowManager
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.friday.core.blocker.FocusHost
import app.friday.core.blocker.FocusScreen

/**
 * The Activity face of the lock: full-bleed, with the system bars hidden and the
 * display cutout area used.
 *
 * The system bars are hidden while the lock is shown; a swipe brings them back
 * transiently. The cutout mode is set through WindowManager.LayoutParams and the
 * previous mode is restored when the host leaves the composition.
 *
 * Back is swallowed: the lock has nothing to go back to, so Back does nothing.
 */
@Composable
fun FocusActivityHost(
    screen: FocusScreen,
    modifier: Modifier = Modifier,
) {
    val view = LocalView.current
    // Keyed on the view, so a new view first runs onDispose for the old one before the setup runs
    // again.
    DisposableEffect(view) {
        // Find the window through the view's own (Activity) context.
        val window = (view.context as? Activity)?.window
        // Null when the context is not an Activity; every window step below is then skipped.
        val insets = window?.let { WindowCompat.getInsetsController(it, view) }
        insets?.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        insets?.hide(WindowInsetsCompat.Type.systemBars())
        // Remember the current cutout mode so onDispose can restore it.
        val before = window?.attributes?.layoutInDisplayCutoutMode
        window?.let {
            it.setCutoutMode(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
                } else {
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                }
            )
        }
        onDispose {
            // Bars are always shown on exit, whatever state they were in before entry.
            insets?.show(WindowInsetsCompat.Type.systemBars())
            if (before != null) window?.let { it.setCutoutMode(before) }
        }
    }
    BackHandler(enabled = true) { /* one-way door: no affordance */ }

    screen.Content(FocusHost.Activity, modifier.fillMaxSize())
}

private fun Window.setCutoutMode(mode: Int) {
    // Assigning attributes pushes them to the window, so the assignment is skipped when the mode
    // already matches.
    if (attributes.layoutInDisplayCutoutMode != mode) {
        attributes = attributes.apply { layoutInDisplayCutoutMode = mode }
    }
}
