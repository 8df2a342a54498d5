package app.friday.core.designsystem.components

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridayFocus
import app.friday.core.designsystem.FridayIndication
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.R
import app.friday.core.designsystem.RecompositionProbe

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterIsInstance

/**
 * Friday's back and close icon buttons.
 *
 * Both draw their glyphs in Ink by default, on the [FridayIndication] press response, inside the
 * [FridayDimens.touchTargetMin] target. They are pure presentation: each takes an explicit [onClick].
 */
@Composable
fun BackButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    contentDescription: String = stringResource(R.string.action_back),
    color: Color = Color.Unspecified,
) {
    RecompositionProbe("BackButton")
    // The arrow fills the left 18dp of the 24dp box, so the press circle is centred 9dp from the
    // box's left edge, 3dp left of the target's centre.
    IconButton(
        onClick = onClick,
        description = contentDescription,
        modifier = modifier,
        color = color,
        // The press response is centred on the arrow rather than on the middle of the target.
        circleCentreX = { (size.width - IconSize.toPx()) / 2f + ArrowWidth.toPx() / 2f },
        glyph = { tint ->
            val left = (size.width - IconSize.toPx()) / 2f
            val midY = size.height / 2f
            val head = ArrowHead.toPx()
            val path = Path().apply {
                // The shaft, then the head as a single open "<".
                moveTo(left + ArrowWidth.toPx(), midY)
                lineTo(left, midY)
                // Starting a new subpath keeps the head separate from the shaft. Each arm runs 9dp
                // across and 9dp up or down, which puts it at 45°.
                moveTo(left + head, midY - head)
                lineTo(left, midY)
                lineTo(left + head, midY + head)
            }
            drawPath(path, tint, style = glyphStroke(this, width = ArrowStroke.toPx()))
        },
    )
}

/**
 * Closes the current surface. [contentDescription] is the screen-reader label; it defaults to the
 * close action string.
 */
@Composable
fun CloseButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    contentDescription: String = stringResource(R.string.action_close),
) {
    RecompositionProbe("CloseButton")
    // The cross spans 24 × 0.6 = 14.4dp from a 4.8dp inset, so it ends 4.8dp from the far edge and
    // sits centred in the box.
    IconButton(
        onClick = onClick,
        description = contentDescription,
        modifier = modifier,
        color = Color.Unspecified,
        glyph = { tint ->
            val inset = IconSize.toPx() * CLOSE_INSET
            val left = (size.width - IconSize.toPx()) / 2f + inset
            val top = (size.height - IconSize.toPx()) / 2f + inset
            val extent = IconSize.toPx() * 0.6f
            val stroke = glyphStroke(this)
            drawLine(tint, Offset(left, top), Offset(left + extent, top + extent), stroke.width, stroke.cap)
            drawLine(tint, Offset(left + extent, top), Offset(left, top + extent), stroke.width, stroke.cap)
        },
    )
}

/**
 * The shared glyph button. [glyph] draws the icon into the standard 24 dp box centred on the touch
 * target, at the drawing [color] resolved here — Ink by default, or whatever the caller is given. A
 * press circle grows on press and shrinks after a short hold on release.
 */
@Composable
private fun IconButton(
    onClick: () -> Unit,
    description: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    circleCentreX: DrawScope.() -> Float = { size.width / 2f },
    glyph: DrawScope.(Color) -> Unit,
) {
    val palette = FridayTheme.palette
    val interaction = remember { MutableInteractionSource() }
    // Press progress, 0 at rest and 1 when fully pressed.
    val press = remember { Animatable(0f) }
    val spring = FridayTheme.motion.spatialFast<Float>()
    LaunchedEffect(interaction) {
        // collectLatest cancels the running branch when a new interaction arrives, so a press
        // during the release hold drops the pending delay and shrink and grows the fill again. A
        // cancel snaps to zero with no hold.
        interaction.interactions.filterIsInstance<PressInteraction>().collectLatest { pressed ->
            when (pressed) {
                is PressInteraction.Press -> press.animateTo(1f, spring)
                is PressInteraction.Release -> {
                    // Hold the fill briefly before it shrinks away.
                    delay(PRESS_HOLD_MS)
                    press.animateTo(0f, spring)
                }
                is PressInteraction.Cancel -> press.snapTo(0f)
                else -> Unit
            }
        }
    }
    Box(
        modifier = modifier
            .size(FridayDimens.touchTargetMin)
            .clickable(
                interactionSource = interaction,
                indication = FridayIndication(FridayFocus.pill),
                role = Role.Button,
                onClick = onClick,
            )
            .semantics { contentDescription = description }
            .drawBehind {
                // Reading the animated value here, in the draw phase, means each animation frame
                // only redraws; it does not recompose the button.
                val freeze = press.value
                if (freeze > 0f) {
                    // A caller colour keeps its hue but has its own alpha replaced by the press
                    // alpha.
                    val fill = if (color != Color.Unspecified) {
                        // The cap keeps the alpha at or below the peak if the spring overshoots
                        // past 1. The radius below is not capped, so the circle may briefly
                        // overshoot its full size.
                        color.copy(alpha = PRESS_INK_ALPHA * freeze.coerceAtMost(1f))
                    } else {
                        palette.color(ColorRole.Ink, PRESS_INK_ALPHA * freeze.coerceAtMost(1f))
                    }
                    drawCircle(
                        color = fill,
                        radius = PressCircle.toPx() / 2f * (PRESS_CIRCLE_FROM + (1f - PRESS_CIRCLE_FROM) * freeze),
                        center = Offset(circleCentreX(this), size.height / 2f),
                    )
                }
                // The glyph is drawn after the circle so it sits on top, at full opacity in the
                // same resolved colour.
                glyph(this, if (color != Color.Unspecified) color else palette.color(ColorRole.Ink))
            },
    )
}

/** How long the press fill holds after release before it shrinks. */
private const val PRESS_HOLD_MS = 140L

/** The length of the backwards arrow's shaft, and the size of its head. */
private val ArrowWidth = 18.dp
/**
 * Half the shaft length, so the head's arms reach back to the middle of the shaft.
 */
private val ArrowHead = 9.dp

/** The default glyph stroke width. */
private val IconStroke = 2.dp

/** The backwards arrow's stroke width, a touch heavier than [IconStroke]. */
private val ArrowStroke = 2.3.dp

/** Diameter of the press fill circle, drawn behind the glyph. */
private val PressCircle = 40.dp

/** The press fill's starting scale; it grows to full size as the press animates in. */
private const val PRESS_CIRCLE_FROM = 0.3f

/** Peak alpha of the press fill. */
private const val PRESS_INK_ALPHA = 0.07f

/** The close cross's inset from each edge of the glyph box, as a fraction of the box size. */
private const val CLOSE_INSET = 0.2f

/** The drawing box every glyph in this file is built against. */
private val IconSize = 24.dp

/** The dimension the glyph geometry is authored against. */
val iconButtonGlyphSize: Dp = IconSize

/**
 * The glyph stroke: the given width, with round caps and round joins.
 */
private fun glyphStroke(scope: DrawScope, width: Float = with(scope) { IconStroke.toPx() }): Stroke = Stroke(
    width = width,
    cap = StrokeCap.Round,
    join = StrokeJoin.Round,
)
