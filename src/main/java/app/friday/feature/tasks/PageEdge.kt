package app.friday.feature.tasks

import androidx.compose.ui.graphics.Shape
import app.friday.core.designsystem.FridayPane
import app.friday.core.designsystem.WindowClass
import app.friday.core.designsystem.art.CrestRim
import app.friday.core.designsystem.art.CrestShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.DrawScope
import app.friday.core.designsystem.art.SceneArt
import app.friday.core.designsystem.art.drawCrest
import app.friday.core.designsystem.currentPane

/**
 * The [CrestShape] for a page, derived from the pane.
 *
 * When the pane is narrower than a non-compact window, the crest spans the whole window and the
 * pane shows its own part of it.
 */
class PageEdge(
    val rim: CrestRim,
    val aspect: Float,
    /**
     * The window the rim spans, or null when the crest fits the pane. The rim has been resampled
     * onto the pane's part of that window ([Companion.of]).
     */
    val span: CrestSpan? = null,
) {
    /** The outline built from the rim and aspect. */
    val shape: Shape = CrestShape(rim, aspect)

    /** The rim's y at [x], for a surface [width] wide. */
    fun at(x: Float, width: Float): Float = rim.edgeAt(x, width, width * aspect)

    companion object {
        /** Rim samples taken across a spanning crest. */
        private const val SPAN_POINTS = 17

        /** Whether this pane's crest spans the whole window. */
        fun spans(pane: FridayPane): Boolean =
            pane.windowClass != WindowClass.Compact && pane.windowWidthPx > pane.widthPx

        /** The width the crest is drawn at: the whole window when it spans, the pane otherwise. */
        fun crestWidth(pane: FridayPane): Int = if (spans(pane)) pane.windowWidthPx else pane.widthPx

        /** The edge for [rim] at [crestAspect] on [pane], resampled when the crest spans the window. */
        fun of(rim: CrestRim, crestAspect: Float, pane: FridayPane): PageEdge {
            // Compact windows, and panes as wide as the window, keep the rim and aspect unchanged.
            if (!spans(pane)) return PageEdge(rim, crestAspect)
            val window = pane.windowWidthPx.toFloat()
            // The 17 samples run from leftPx to leftPx + width as fractions of the window: a
            // 600-wide pane at 600 in a 1200 window samples 0.5 to 1.0.
            val width = pane.widthPx.toFloat()
            // The rim sampled evenly over the pane's part of the window.
            val points = List(SPAN_POINTS) { i ->
                rim.at((pane.leftPx + i * width / (SPAN_POINTS - 1)) / window)
            }
            // Rescaling keeps the crest height set by the window: with crestAspect 0.1, window
            // 1200 and pane 400, aspect is 0.3, so height is 120 at either width.
            return PageEdge(CrestRim(points), crestAspect * window / width, CrestSpan(-pane.leftPx.toFloat(), window))
        }
    }
}

/**
 * The edge for [crest] drawn along [rim] on the current pane; rebuilt when the pane, the rim or
 * the scene changes. The crest image's own proportions set the aspect.
 */
@Composable
fun rememberPageEdge(rim: CrestRim, crest: SceneArt): PageEdge {
    val pane = currentPane
    return remember(rim, crest, pane) {
        val art = crest.crest
        val aspect = if (art != null) art.height.toFloat() / art.width else crest.sourceHeight.toFloat() / crest.sourceWidth
        PageEdge.of(rim, aspect, pane)
    }
}

/**
 * The page's ground under [edge] in [dirt], then the look's crest art along it (both scenes of a
 * crossfade, each at its share). A spanning crest is drawn across the whole window.
 */
fun drawCrestEdge(drawScope: DrawScope, look: PageLook, edge: PageEdge, dirt: Color) = with(drawScope) {
    drawOutline(edge.shape.createOutline(size, layoutDirection, this), dirt)
    val left = edge.span?.left ?: 0f
    val width = edge.span?.width ?: size.width
    look.art.overlays({ art -> art.crest?.let { crest -> look.rim(art)?.let { crest to it } } })
        .forEach { (crest, alpha) -> drawCrest(crest.first, crest.second, alpha, left, width) }
}

/** Paints [sky] behind the content, across the window when the crest of [edge] spans it. */
fun Modifier.skyAcross(edge: PageEdge?, sky: () -> Color): Modifier = drawBehind {
    val span = edge?.span
    drawRect(sky(), topLeft = Offset(span?.left ?: 0f, 0f), size = Size(span?.width ?: size.width, size.height))
}
