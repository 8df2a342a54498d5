package app.friday.core.designsystem

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.union
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp

import app.friday.core.config.ColorRole

/** Width of the content column on a wide window. */
val ContentColumnWidth = 412.dp

val letterboxAbove = 480.dp

/** Width of the pane's outermost strip that is stretched over each side of the pane. */
private const val EDGE_SAMPLE_PX = 1f

/**
 * The pane's sides advertised by the enclosing [FridayColumn], or `null` outside one.
 */
val LocalPaneSides = staticCompositionLocalOf<PaneSides?> { null }

/**
 * Hosts a screen in the pane. Nested inside another column on a narrow window it only fills the
 * space it is given; otherwise it paints the ground (narrow) or continues the pane's edges (wide)
 * behind a [FridayPaneBox].
 */
@Composable
fun FridayColumn(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    val window = currentWindow
    // Already inside a pane and window: nothing more to set up.
    if (!window.kind.wide && LocalFridayPane.current != null && LocalFridayWindow.current != null) {
        Box(modifier.fillMaxSize()) { content() }
        return
    }
    val palette = FridayTheme.palette
    // Remembered so the counter outlives recomposition and keeps its claims.
    val paneSides = remember { PaneSides() }
    val sides = if (window.kind.wide) {
        Modifier.continueEdges(paneSides)
    } else {
        Modifier.drawBehind { drawRect(palette.color(ColorRole.Ground)) }
    }
    CompositionLocalProvider(
        LocalFridayWindow provides window,
        LocalPaneSides provides paneSides,
    ) {
        FridayPaneBox(modifier.then(sides), content)
    }
}

/**
 * Fills the space either side of the pane by stretching the pane's outermost pixel column,
 * mirrored, across it — unless a screen draws there itself (see [DrawsBesideThePane]).
 */
fun Modifier.continueEdges(sides: PaneSides): Modifier = drawWithContent {
    drawContent()
    // A count rather than a flag, so several screens can claim the sides at once and the edges
    // return only after every claim is disposed.
    if (sides.owners > 0) return@drawWithContent    // the screen draws there itself

    // The pane is derived from the drawn width the same way [paneLayout] derives it from its max
    // width, so the mirrored edges meet where the pane was placed.
    val pane = FridayPane.of(size.width.toInt(), density)
    val left = pane.leftPx.toFloat()
    // A pane starting at x = 0 leaves no slot beside it to fill.
    if (left <= 0f) return@drawWithContent
    val right = (pane.leftPx + pane.widthPx).toFloat()

    // Draws the content again inside [x0, x1], mirrored about the pane edge at `pivot` and
    // stretched by `w` so that the strip next to the edge covers the whole slot.
    fun flipped(x0: Float, x1: Float, pivot: Float, w: Float) {
        // The clip keeps the stretched copy out of the pane, so the pane itself is drawn only
        // once.
        withTransform({ clipRect(x0, 0f, x1, size.height, ClipOp.Intersect) }) {
            withTransform({ scale(w / EDGE_SAMPLE_PX, 1f, Offset(pivot, 0f)) }) { this@drawWithContent.drawContent() }
        }
    }
    // Mirrors each pane edge outward. With left = 200 px, the scale is -200 about x = 200, so the
    // pane's pixel column at 200..201 covers 0..200; on the right, the column just inside `right`
    // covers right..width.
    flipped(0f, left, left, -left)
    flipped(right, size.width, right, -(size.width - right))
}

/**
 * Tells the enclosing [FridayColumn] that this screen draws beside the pane itself, so
 * [continueEdges] leaves those sides alone while [enabled].
 */
@Composable
fun DrawsBesideThePane(enabled: Boolean = true) {
    val sides = LocalPaneSides.current ?: return
    if (!enabled) return
    DisposableEffect(sides) {
        // Keyed on `sides`, so a claim is always removed from the same counter it was added to;
        // turning [enabled] off removes the effect, which runs `onDispose`.
        sides.owners++
        onDispose { sides.owners-- }
    }
}

/**
 * Lays [content] out at the pane's width and position within the window, and provides the pane
 * as [LocalFridayPane].
 */
@Composable
fun FridayPaneBox(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    val density = LocalDensity.current
    val window = rememberWindowWidthPx()
    val pane = remember(window, density.density) { FridayPane.of(window, density.density) }
    val sides = WindowInsets.systemBars.union(WindowInsets.displayCutout)
    // A pane at the window's left edge needs no insets consumed beside it.
    val inner = if (pane.leftPx == 0) {
        Modifier
    } else {
        remember(pane, sides) { BesideThePane(pane, sides) }.let { fence ->
            Modifier.consumeWindowInsets(fence)
        }
    }
    Box(modifier.fillMaxSize()) {
        Box(Modifier.paneLayout().then(inner)) {
            CompositionLocalProvider(LocalFridayPane provides pane, content)
        }
    }
}

/**
 * Measures the content at the pane's width for the available width and places it at the pane's
 * left edge; the height passes through unchanged.
 */
private fun Modifier.paneLayout(): Modifier = this.layout { measurable, constraints ->
    val s = FridayPane.of(constraints.maxWidth, density)
    val placeable = measurable.measure(Constraints.fixed(s.widthPx, constraints.maxHeight))
    layout(constraints.maxWidth, constraints.maxHeight) { placeable.place(s.leftPx, 0) }
}
