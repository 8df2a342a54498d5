package app.friday.feature.drawer

import android.graphics.Rect
import android.provider.Settings
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow

/**
 * Shared visual + motion primitives for the drawer surfaces.
 */

/**
 * Recomposition probe hook. Null by default; when provided, [DrawerProbe]
 * calls it with a name each time the probed composable is composed.
 */
internal val LocalDrawerRecompositionProbe =
    staticCompositionLocalOf<((String) -> Unit)?> { null }

/** Optional a→z tick callback; null unless provided. */
internal val LocalAzTick =
    staticCompositionLocalOf<(() -> Unit)?> { null }

/**
 * Reports [name] to the installed recomposition probe after each successful
 * composition of the caller. Does nothing when no probe is installed.
 */
@Composable
internal fun DrawerProbe(name: String) {
    // With no probe installed, no SideEffect is registered, so an unprobed composable pays nothing
    // per composition.
    LocalDrawerRecompositionProbe.current?.let { probe ->
        SideEffect { probe(name) }
    }
}

/**
 * Always ellipsizes overflow; with the default maxLines of 1 the text stays on a single line.
 */
@Composable
internal fun DrawerText(
    text: String,
    style: TextStyle,
    color: ColorProducer,
    modifier: Modifier = Modifier,
    onTextLayout: ((TextLayoutResult) -> Unit)? = null,
    maxLines: Int = 1,
) {
    BasicText(
        text = text,
        modifier = modifier,
        style = style,
        onTextLayout = onTextLayout,
        overflow = TextOverflow.Ellipsis,
        maxLines = maxLines,
        color = color,
    )
}

// ---- Reduced motion ----

/**
 * Whether the system animator duration scale is 0 (animations off).
 *
 * Sampled at composition and re-read only when the `Context` changes.
 */
@Composable
internal fun rememberReducedMotion(): Boolean {
    val context = LocalContext.current
    return remember(context) {
        // Defaults to 1f when the setting is absent, so a missing value means animations on. Only
        // exactly 0 counts as reduced; a scale such as 0.5 does not.
        Settings.Global.getFloat(
            context.contentResolver,
            Settings.Global.ANIMATOR_DURATION_SCALE,
            1f,
        ) == 0f
    }
}

// The composable's bounds in the window as an android.graphics.Rect, or null
// when the coordinates are missing or detached.
internal fun LayoutCoordinates?.windowRect(): Rect? {
    if (this == null || !isAttached) return null
    val r = boundsInWindow()
    // toInt truncates toward zero, e.g. left 10.7 becomes 10 and right 99.9 becomes 99.
    return Rect(r.left.toInt(), r.top.toInt(), r.right.toInt(), r.bottom.toInt())
}
