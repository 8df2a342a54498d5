package app.friday.core.designsystem

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The active [FridayWindow], provided by [FridayFrame]; null when there is no [FridayFrame] above. */
val LocalFridayWindow = staticCompositionLocalOf<FridayWindow?> { null }

/**
 * Without a FridayFrame this is worked out again on every read instead of being remembered.
 */
internal val currentWindow: FridayWindow
    @Composable get() = LocalFridayWindow.current ?: windowNow()

/** The window picked up with no [FridayFrame] above it, derived from the window's container size.
 *
 *  The container size may still be zero, so each dimension falls back to the display metrics. */
@Composable
private fun windowNow(): FridayWindow {
    val size = LocalWindowInfo.current.containerSize
    val metrics = LocalResources.current.displayMetrics
    val width = if (size.width > 0) size.width else metrics.widthPixels
    val height = if (size.height > 0) size.height else metrics.heightPixels
    val density = LocalDensity.current.density
    return FridayWindow(width, height, density)
}

/** The default corner radius of [fridaySheetPanel]. */
internal val sheetRadius = 28.dp

/**
 * The app root. Provides the [FridayWindow] for the current window size.
 *
 * On a compact window the content is laid out in a [FridayColumn]. On a wide window it fills the
 * window and gets a [FridayPane] covering the whole window width.
 */
@Composable
fun FridayFrame(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    val density = LocalDensity.current.density
    val widthPx = rememberWindowWidthPx()
    val heightPx = rememberWindowHeightPx()
    // A new window is created only when the width, height or density changes.
    val window = remember(widthPx, heightPx, density) { FridayWindow(widthPx, heightPx, density) }

    CompositionLocalProvider(LocalFridayWindow provides window) {
        when {
            // Compact: full bleed.
            !window.kind.wide -> FridayColumn(modifier, content)
            else -> {
                // The whole window, measured from the window width.
                val pane = remember(widthPx, density) { FridayPane.whole(widthPx, density) }
                Box(modifier.fillMaxSize()) {
                    CompositionLocalProvider(LocalFridayPane provides pane, content = content)
                }
            }
        }
    }
}

/**
 * Bounds a body to a centred column no wider than [maxWidth], and provides a [FridayPane] for that
 * column to its content.
 *
 * The pane keeps the enclosing pane's window width and window class when there is one; otherwise
 * the available width stands in for the window.
 */
@Composable
fun FridayBody(
    modifier: Modifier = Modifier,
    maxWidth: Dp = FridayWide.oneColumn,
    content: @Composable BoxScope.() -> Unit,
) {
    val density = LocalDensity.current.density
    val outer = LocalFridayPane.current
    BoxWithConstraints(modifier.fillMaxWidth()) {
        val available = constraints.maxWidth
        // The enclosing pane is one of the keys, so a nested pane is rebuilt when the outer pane's
        // left, window width or class changes.
        val pane = remember(available, density, maxWidth, outer) {
            // This width matches the one fridayBody computes in the Box below, since both call
            // bodyWidthPx with the same inputs. That keeps the provided pane and the laid-out
            // column the same size.
            val width = FridayWide.bodyWidthPx(available, density, maxWidth)
            // The body sits centred in the available width, offset by the enclosing pane's left.
            FridayPane(
                widthPx = width,
                leftPx = (outer?.leftPx ?: 0) + (available - width) / 2,
                windowWidthPx = outer?.windowWidthPx ?: available,
                windowClass = outer?.windowClass ?: WindowClass.of(available / density),
                density = density,
            )
        }
        Box(Modifier.fridayBody(maxWidth)) {
            CompositionLocalProvider(LocalFridayPane provides pane) { content() }
        }
    }
}

/**
 * Bounds a body to a centred column no wider than [maxWidth], without providing a pane. Screen
 * code uses [FridayBody], which also provides a [FridayPane].
 *
 * The child is measured at the body width and placed centred in the available width; with an
 * unbounded width it is measured and placed as is.
 */
internal fun Modifier.fridayBody(maxWidth: Dp = FridayWide.oneColumn): Modifier = layout { measurable, constraints ->
    if (!constraints.hasBoundedWidth) {
        // With an unbounded maximum width there is nothing to centre within, so the child keeps
        // the incoming constraints.
        val p = measurable.measure(constraints)
        layout(p.width, p.height) { p.place(0, 0) }
    } else {
        val available = constraints.maxWidth
        val width = FridayWide.bodyWidthPx(available, density, maxWidth)
        // Minimum and maximum width are both the body width, so the child gets exactly that width.
        // The parent's height bounds pass through unchanged.
        val placeable = measurable.measure(
            Constraints(width, width, constraints.minHeight, constraints.maxHeight),
        )
        // The layout reports the full available width so the body can sit centred inside it. For
        // example, with 1000 px available and a 600 px body, the body is placed at x = 200.
        layout(available, placeable.height) {
            placeable.place((available - width) / 2, 0)
        }
    }
}

/**
 * Shapes a bottom sheet to Friday's sheet panel.
 *
 * On compact this is a full-width panel. On a wide screen the panel is padded above the navigation
 * bars, lifted by [FridayWide.sheetLift] and capped at [FridayWide.sheet] wide.
 *
 * [radius] sets the corner radius of the sheet shape.
 */
internal fun Modifier.fridaySheetPanel(wide: Boolean, radius: Dp = sheetRadius): Modifier =
  if (wide) {
    // Modifier order matters here. The lift is added on top of the navigation bar inset. The width
    // cap applies inside that padding, and the clip follows the final size.
    navigationBarsPadding()
      .padding(bottom = FridayWide.sheetLift)
      .widthIn(max = FridayWide.sheet)
      .fillMaxWidth()
      .clip(FridayWide.sheetShape(true, radius))
  } else {
    fillMaxWidth().clip(FridayWide.sheetShape(false, radius))
  }
