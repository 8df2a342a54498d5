package app.friday.core.blocker

import android.accessibilityservice.AccessibilityService
import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner

/**
 * The "this app is blocked" screen, drawn as an overlay showing the Compose [FocusScreen].
 * When there is room above the cover, a separate status strip window is shown there.
 */
class FocusCover(
    private val service: AccessibilityService,
    private val screen: FocusScreen,
) {
    private val windowContext: Context = overlayWindowContext(service)
    private val windows: WindowManager = overlayWindowManager(service, windowContext)

    private var view: ComposeView? = null
    private var strip: ComposeView? = null
    private var owner: OverlayLifecycleOwner? = null

    // Where the cover sits on screen; null while it is hidden.
    private val place: MutableState<CoverPlace?> = mutableStateOf(null)

    /** Whether the cover is currently on screen. */
    val isVisible: Boolean get() = view != null

    fun sync(shown: Boolean) {
        when {
            // Only a change of state acts; repeated calls with the same value do nothing.
            shown && view == null -> show()
            !shown && view != null -> hide()
        }
    }

    private fun show() {
        val owner = OverlayLifecycleOwner()
        val root = ComposeView(windowContext).apply {
            setViewTreeLifecycleOwner(owner)
            setViewTreeSavedStateRegistryOwner(owner)
            // The cover and strip share one owner, so destroying it in hide or after a failed add
            // disposes both compositions.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Reading place inside the composition makes the cover recompose whenever relayout
                // or hide assigns a new place.
                CompositionLocalProvider(LocalCoverPlace provides place.value) {
                    screen.Content(FocusHost.Cover, Modifier.fillMaxSize())
                }
            }
        }

        val initial = FocusCoverGeometry.place(windowContext)
        place.value = initial
        watch(true)

        try {
            windows.addView(root, coverParams(initial))
            view = root
            this.owner = owner
            // A top of zero or less means there is no room above the cover, so no strip is added.
            if (initial.top > 0) {
                showStrip(owner)
            }
            // The owner is resumed only after the windows were added; a failed add destroys it
            // without ever resuming it.
            owner.resume()
        } catch (e: WindowManager.BadTokenException) {
            // Leave no half-created window behind.
            owner.destroy()
            root.disposeComposition()
            place.value = null
            watch(false)
        }
    }

    /**
     * Moves the cover (and its strip) to the geometry the window context reports now.
     * Does nothing while hidden or when the place hasn't changed.
     */
    internal fun relayout() {
        val now = FocusCoverGeometry.place(windowContext)
        val attached = view ?: return
        val detached = owner ?: return
        // Equal geometry means no window call at all, so repeated configuration and display events
        // cost nothing.
        if (now == place.value) return

        // Move the window first; the place only takes the new value once the move succeeded.
        val moved = runCatching { windows.updateViewLayout(attached, coverParams(now)) }.isSuccess
        if (!moved) return
        place.value = now

        val kept = strip
        when {
            // No room above the cover any more: drop the strip.
            now.top <= 0 && kept != null -> removeStrip()
            // Room above again: bring the strip back.
            now.top > 0 && kept == null -> showStrip(detached)
            // The strip stays: just move it.
            kept != null -> runCatching { windows.updateViewLayout(kept, stripParams(now)) }
        }
    }

    /**
     * Adds the strip window above the cover. Reads the place live, so it follows later
     * relayouts rather than the size the cover opened with.
     */
    private fun showStrip(owner: OverlayLifecycleOwner) {
        // Captured up front as the fallback height for the deferred content lambda.
        val initial = place.value ?: return
        val band = ComposeView(windowContext).apply {
            setViewTreeLifecycleOwner(owner)
            setViewTreeSavedStateRegistryOwner(owner)
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                CompositionLocalProvider(LocalCoverPlace provides place.value) {
                    screen.Strip(place.value?.fullHeight ?: initial.fullHeight, Modifier.fillMaxSize())
                }
            }
        }
        try {
            // On failure strip stays null, so a later relayout that still finds room above tries
            // to add the strip again.
            windows.addView(band, stripParams(initial))
            strip = band
        } catch (e: WindowManager.BadTokenException) {
            band.disposeComposition()
        }
    }

    private fun removeStrip() {
        strip?.let {
            // A failed removal, for example of a window already gone, must not skip disposing the
            // composition.
            runCatching { windows.removeViewImmediate(it) }
            it.disposeComposition()
        }
        strip = null
    }

    fun hide() {
        // Each step tolerates a missing window, so hiding while already hidden only resets the
        // state.
        view?.let {
            runCatching { windows.removeViewImmediate(it) }
            it.disposeComposition()
        }
        removeStrip()
        owner?.destroy()
        view = null
        owner = null
        place.value = null
        watch(false)
    }

    // Relayout on configuration changes of the window context and on display changes.
    private var watching = false
    private val changes = object : ComponentCallbacks {
        override fun onConfigurationChanged(newConfig: Configuration) = relayout()

        @Deprecated("Deprecated in Java")
        override fun onLowMemory() = Unit
    }
    private val display = object : DisplayManager.DisplayListener {
        override fun onDisplayChanged(displayId: Int) = relayout()
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
    }

    private fun watch(on: Boolean) {
        // Registering only on a real change keeps each callback registered at most once, however
        // often show and hide run.
        if (on == watching) return
        val ds = windowContext.getSystemService(DisplayManager::class.java)
        if (on) {
            windowContext.registerComponentCallbacks(changes)
            // The main-looper handler makes display changes call relayout on the main thread, like
            // the other window calls.
            ds.registerDisplayListener(display, Handler(Looper.getMainLooper()))
        } else {
            windowContext.unregisterComponentCallbacks(changes)
            ds.unregisterDisplayListener(display)
        }
        watching = on
    }

    /** Current screen size of the cover's window context. */
    fun screen(): Pair<Int, Int> = screenSize(windowContext)
}
