@file:JvmName("FridayPaneKt")

package app.friday.core.designsystem

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.platform.LocalWindowInfo

/**
 * Window width in pixels, preferring the window container size and falling back to the display width
 * while the container reports zero.
 */
@Composable
fun rememberWindowWidthPx(): Int {
    val container = LocalWindowInfo.current.containerSize.width
    val display = LocalResources.current.displayMetrics.widthPixels
    // Recomputed only when the container or display width changes.
    return remember(container, display) { if (container > 0) container else display }
}

/** Window height in pixels, with the same fallback to the display as [rememberWindowWidthPx]. */
@Composable
fun rememberWindowHeightPx(): Int {
    val container = LocalWindowInfo.current.containerSize.height
    val display = LocalResources.current.displayMetrics.heightPixels
    return remember(container, display) { if (container > 0) container else display }
}

/**
 * The pane the next subtree lays out into. Unprovided, the WINDOW is the pane. Read through
 * [currentPane].
 */
val LocalFridayPane = compositionLocalOf<FridayPane?> { null }

/** The pane of the content being laid out RIGHT NOW. */
val currentPane: FridayPane
    /**
     * With no pane provided, the whole window is used, leftPx is 0 and besideInsets yields zero on
     * both sides.
     */
    @Composable @ReadOnlyComposable get() = LocalFridayPane.current ?: windowPane()

/**
 * A read-only composable cannot call remember, so the fallback is rebuilt on every read instead of
 * reusing rememberWindowWidthPx.
 */
@Composable
@ReadOnlyComposable
private fun windowPane(): FridayPane {
    val density = LocalDensity.current.density
    val containerPx = LocalWindowInfo.current.containerSize.width
    return FridayPane.whole(
        // The display width stands in while the container reports zero.
        windowPx = containerPx.takeIf { it > 0 } ?: LocalResources.current.displayMetrics.widthPixels,
        density = density,
    )
}
