package app.friday.feature.focus.screen

import androidx.activity.OnBackPressedDispatcher
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.lifecycle.Lifecycle

/**
 * Back-press owner with its own dispatcher, bound to the given [lifecycle].
 */
class FocusScreensContentSink(
    override val lifecycle: Lifecycle,
) : OnBackPressedDispatcherOwner {
    /**
     * With a null fallback, a back press with no enabled callback does nothing.
     */
    override val onBackPressedDispatcher = OnBackPressedDispatcher(null)
}
