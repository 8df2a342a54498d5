package app.friday.core.designsystem

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowCompat
import androidx.lifecycle.compose.LifecycleResumeEffect

import app.friday.core.config.ColorRole
import app.friday.core.config.ColorScheme
import app.friday.core.config.FridayColor
import app.friday.core.config.ResolvedPalette

/**
 * Outside Night, a Ground of luminance 0.5 gives dark icons and 0.1 keeps light ones.
 */
object SystemBars {
    /**
     * Where the perceived background turns light enough to flip the bars' icons to the dark
     * variant.
     */
    private const val LUMINANCE_CROSSOVER = 0.179

    /**
     * The bars' icon demand for a backdrop, judged by the brightness of its Ground colour;
     * Night never asks for dark icons.
     */
    fun darkIconsFor(target: ResolvedPalette, scheme: ColorScheme): Boolean =
        scheme != ColorScheme.Night &&
            target[ColorRole.Ground].luminance() > LUMINANCE_CROSSOVER

    /**
     * A light appearance means dark icons; status and navigation bars always get the same setting.
     */
    fun apply(window: Window, view: View, darkIcons: Boolean) {
        val ctrl = WindowCompat.getInsetsController(window, view)
        ctrl.isAppearanceLightStatusBars = darkIcons
        ctrl.isAppearanceLightNavigationBars = darkIcons
    }
}

/**
 * Drive the system status-bar / navigation-icon luminance from Kotlin (see [SystemBars]).
 *
 * Writes to the dialog window when composed inside one, otherwise to the host Activity
 * window. When [outer] is given, this composition registers a scene ask and hands the
 * icons back to the next scene (or [outer]) on dispose; without it, the previous icon
 * state is restored.
 */
@Composable
fun SystemBarIcons(darkIcons: Boolean, outer: Boolean? = null) {
    val view = LocalView.current
    // Previews have no real window to write to.
    if (view.isInEditMode) return
    val host = view.parent as? DialogWindowProvider
    // Prefer the dialog window when hosted in one, else the Activity window.
    val window = host?.window ?: view.context.findWindow()
    // Capture the current luminance before this scene writes to it, so it can be
    // restored on dispose.
    DisposableEffect(view, window, darkIcons, outer) {
        val controller = window?.let { WindowCompat.getInsetsController(it, view) }
        val statusLight = controller?.isAppearanceLightStatusBars
        val navigationLight = controller?.isAppearanceLightNavigationBars
        val scene = outer?.let { SceneAsk(window, darkIcons) }?.also { SceneAsks += it }
        // Writes the icons of whichever scene is on top of this window.
        val apply = Runnable {
            window?.let {
                // The topmost registered ask on this window wins over this call's own darkIcons,
                // so a lower scene never overrides the one above it.
                val current = SceneAsks.top(it) ?: darkIcons
                SystemBars.apply(it, view, current)
            }
        }
        val focusListener = ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
            if (hasFocus) {
                // Posting the same Runnable instance lets onDispose cancel it with
                // removeCallbacks, so a pending write cannot land after dispose.
                view.post(apply)
            }
        }
        view.viewTreeObserver.addOnWindowFocusChangeListener(focusListener)
        // Apply once now as well; the listener only covers later focus changes.
        view.post(apply)

        onDispose {
            view.removeCallbacks(apply)
            view.viewTreeObserver.removeOnWindowFocusChangeListener(focusListener)
            if (outer != null) {
                // scene is non-null whenever outer is, since both are set from the same check.
                SceneAsks -= checkNotNull(scene)
                // The next remaining ask on this window takes over; with none left, the enclosing
                // scene's value is written.
                val restore = SceneAsks.top(window) ?: outer
                controller?.isAppearanceLightStatusBars = restore
                controller?.isAppearanceLightNavigationBars = restore
            } else {
                // Restore what was there before this scene took over.
                statusLight?.let { controller?.isAppearanceLightStatusBars = it }
                navigationLight?.let { controller?.isAppearanceLightNavigationBars = it }
            }
        }
    }
    // Re-apply on every resume.
    LifecycleResumeEffect(view, window, darkIcons, outer) {
        window?.let {
            val current = SceneAsks.top(it) ?: darkIcons
            SystemBars.apply(it, view, current)
        }
        // Nothing is undone on pause; restoring happens only in the DisposableEffect above.
        onPauseOrDispose { }
    }
}

/**
 * Registers this scene's icon choice on top of the enclosing scene's
 * [LocalSystemBarDarkIcons] value.
 */
@Composable
fun SceneBarIcons(darkIcons: Boolean) {
    // The enclosing value becomes the fallback written when this scene is disposed.
    SystemBarIcons(darkIcons, LocalSystemBarDarkIcons.current)
}

/**
 * Icons for a dialog window. Defaults to the enclosing scene's choice and does not
 * register a scene ask; the previous icon state is restored on dispose.
 */
@Composable
fun DialogSystemBarIcons(darkIcons: Boolean = LocalSystemBarDarkIcons.current) {
    SystemBarIcons(darkIcons)
}

/**
 * Resolve a [StatusBarController] for the host Activity window.
 * `null` in edit mode (previews) and for any non-Activity context.
 */
@Composable
fun rememberStatusBarController(): StatusBarController? {
    val view = LocalView.current
    if (view.isInEditMode) return null
    return remember(view) {
        view.context.findWindow()?.let { activityWindow ->
            WindowStatusBarController(activityWindow, view)
        }
    }
}

/**
 * Applies [hidden] on every resume and again whenever the window regains focus.
 * Does nothing without a [controller].
 */
@Composable
fun StatusBarVisibility(hidden: Boolean, controller: StatusBarController? = rememberStatusBarController()) {
    if (controller == null) return
    val view = LocalView.current
    // The focus listener is keyed only on view and controller, so it reads the latest hidden
    // through this state instead of being re-registered.
    val hiddenState = rememberUpdatedState(hidden)
    // Keying on hidden re-applies a changed value right away while resumed.
    LifecycleResumeEffect(controller, hidden) {
        controller.setHidden(hidden)
        onPauseOrDispose { }
    }
    DisposableEffect(view, controller) {
        val focusListener = ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
            if (hasFocus) controller.setHidden(hiddenState.value)
        }
        view.viewTreeObserver.addOnWindowFocusChangeListener(focusListener)
        onDispose { view.viewTreeObserver.removeOnWindowFocusChangeListener(focusListener) }
    }
}

private fun Context.findWindow(): Window? {
    var context: Context = this
    // Unwraps until the first Activity; a chain that ends without one yields null.
    while (context is ContextWrapper) {
        if (context is Activity) return context.window
        context = context.baseContext
    }
    return null
}
