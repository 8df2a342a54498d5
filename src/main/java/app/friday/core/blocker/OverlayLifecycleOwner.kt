package app.friday.core.blocker

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner

/// Lifecycle and saved-state owner for the overlay view, which lives outside any activity's window.
internal class OverlayLifecycleOwner : LifecycleOwner, SavedStateRegistryOwner {
    private val registry = LifecycleRegistry(this)
    private val saved = SavedStateRegistryController.create(this)

    override val lifecycle: Lifecycle get() = registry
    override val savedStateRegistry: SavedStateRegistry get() = saved.savedStateRegistry

    init {
        // Saved state has to be attached and restored before the lifecycle leaves INITIALIZED.
        saved.performAttach()
        // Null means there is no earlier state to restore.
        saved.performRestore(null)
        // resume() later moves straight to RESUMED, and the registry dispatches the STARTED step
        // on the way.
        registry.currentState = Lifecycle.State.CREATED
    }

    fun resume() { registry.currentState = Lifecycle.State.RESUMED }

    /**
     * Observers receive the down events through ON_DESTROY.
     */
    fun destroy() { registry.currentState = Lifecycle.State.DESTROYED }
}
