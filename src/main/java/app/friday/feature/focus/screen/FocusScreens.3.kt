package app.friday.feature.focus.screen

import androidx.activity.OnBackPressedDispatcher
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.friday.core.blocker.FocusHost
import app.friday.core.blocker.FocusScreen
import javax.inject.Singleton

/**
 * The feature's [FocusScreen]: hosts the focus body inside a back-press dispatcher owner.
 */
@Singleton
class FocusScreens : FocusScreen {
    @Composable
    override fun Content(host: FocusHost, modifier: Modifier) {
        // An enclosing surface already provides a back dispatcher owner, so the body uses it directly.
        if (LocalOnBackPressedDispatcherOwner.current != null) {
            Body(host = host, modifier = modifier)
        } else {
            // No owner is provided: a fresh dispatcher tied to the current lifecycle is supplied to the body.
            val lifecycle = LocalLifecycleOwner.current.lifecycle
            // Keyed on the lifecycle, so recompositions reuse one owner and callbacks the body
            // registered stay on the same dispatcher; a lifecycle change builds a new one.
            val sink =
                remember(lifecycle) {
                    // Owns a dispatcher bound to the current lifecycle for the body's back handling.
                    object : OnBackPressedDispatcherOwner {
                        override val lifecycle: Lifecycle = lifecycle
                        /**
                         * Built without a fallback runnable, so a back press that no enabled
                         * callback handles does nothing.
                         */
                        override val onBackPressedDispatcher: OnBackPressedDispatcher = OnBackPressedDispatcher()
                    }
                }
            // Back handlers inside the body look up this local and fail when it is null.
            CompositionLocalProvider(LocalOnBackPressedDispatcherOwner provides sink) {
                Body(host = host, modifier = modifier)
            }
        }
    }
}
