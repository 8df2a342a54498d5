/*
 * Provides two clickable text actions colored from the theme palette: a rounded pill that shrinks
 * while pressed, and a single-line link with a hand-drawn underline. Both dim to 40% alpha when
 * disabled through a graphics layer, not by changing colors, and both pass enabled, role and
 * accessibility label to clickable. Pill feeds its own interaction source into a press-state
 * animation, while LinkButton stores the latest text layout in a holder that its draw step reads.
 */
package app.friday.core.designsystem.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridayIndication
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayText
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.RecompositionProbe

/**
 * With a 0.96 scale, a 200px-wide pill shrinks to 192px over PRESS_MS.
 */
private const val PRESSED_SCALE: Float = 0.960f
private const val PRESS_MS: Int = 150
private const val DISABLED_ALPHA: Float = 0.4f
private const val LINK_UNDERLINE_ALPHA: Float = 0.3f

private val LinkUnderlineOffset: Dp = 4.dp
private val LinkUnderlineThickness: Dp = 1.5.dp
private val LinkPaddingY: Dp = FridaySpacing.s

/**
 * Pill — the full-rounded primary action. Shrinks while pressed; fill = Ink with a BtnInk label.
 */
@Composable
fun Pill(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClickLabel: String? = null,
) {
    RecompositionProbe("Pill")
    val p = FridayTheme.palette
    // The same source is handed to clickable below, so pressed tracks touches on this Box;
    // remember keeps one instance across recompositions.
    val source = remember { MutableInteractionSource() }
    val pressed by source.collectIsPressedAsState()
    // The target flips between 1 and 0.96 whenever pressed changes, so both press and release
    // animate over 150ms.
    val scale by animateFloatAsState(
        targetValue = if (pressed) PRESSED_SCALE else 1f,
        animationSpec = tween(PRESS_MS),
        label = "pillScale",
    )
    // Recomputed only when the palette instance changes; used as the label color.
    val border = remember(p) { p.producer(ColorRole.BtnInk) }

    // drawBehind comes before padding, so the Ink fill covers the whole padded box; its corner
    // radius is half the height, giving round ends at any height, e.g. 48px tall gives a 24px
    // radius.
    Box(
        modifier = modifier
            .widthIn(max = FridayDimens.actionsMaxWidth)
            .heightIn(min = FridayDimens.pillHeight)
            .graphicsLayer {
                // scale is read inside the layer block, so animation frames update the layer
                // without recomposing the Box.
                scaleX = scale
                scaleY = scale
                alpha = if (enabled) 1f else DISABLED_ALPHA
            }
            .drawBehind { drawRoundRect(p.color(ColorRole.Ink), cornerRadius = CornerRadius(size.height / 2f)) }
            .clickable(
                interactionSource = source,
                indication = FridayIndication.OutsideOnInk,
                enabled = enabled,
                role = Role.Button,
                onClickLabel = onClickLabel,
                onClick = onClick,
            )
            .padding(horizontal = FridayDimens.pillPaddingX),
        contentAlignment = Alignment.Center,
    ) {
        FridayText(text, style = FridayType.label, color = border)
    }
}

/**
 * LinkButton — plain underlined link action.
 *
 * The underline sits under the text, not the padded tap rect: it is drawn below the first line's
 * baseline, from that line's left edge to its right edge, using the measured text layout.
 */
@Composable
fun LinkButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClickLabel: String? = null,
) {
    RecompositionProbe("LinkButton")
    val p = FridayTheme.palette
    // The holder survives recompositions so drawing can read the layout that onTextLayout stores.
    val layout = remember { LayoutHolder() }
    val ink = remember(p) { p.producer(ColorRole.Ink) }

    // Click handling and vertical padding wrap the text, so the tap area extends LinkPaddingY
    // above and below it while the underline follows only the text.
    Box(
        modifier = modifier
            .graphicsLayer { alpha = if (enabled) 1f else DISABLED_ALPHA }
            .clickable(
                enabled = enabled,
                role = Role.Button,
                onClickLabel = onClickLabel,
                onClick = onClick,
            )
            .padding(vertical = LinkPaddingY),
        contentAlignment = Alignment.CenterStart,
    ) {
        BasicText(
            text = text,
            style = FridayType.label,
            color = ink,
            maxLines = 1,
            modifier = Modifier.drawBehind {
                // Nothing is drawn until a text layout has been recorded.
                val l = layout.result ?: return@drawBehind
                val y = l.getLineBaseline(0) + LinkUnderlineOffset.toPx()
                // Spanning line left to right keeps the underline as wide as the text rather than
                // the Box.
                drawLine(
                    p.color(ColorRole.Ink, LINK_UNDERLINE_ALPHA),
                    start = androidx.compose.ui.geometry.Offset(l.getLineLeft(0), y),
                    end = androidx.compose.ui.geometry.Offset(l.getLineRight(0), y),
                    strokeWidth = LinkUnderlineThickness.toPx(),
                )
            },
            onTextLayout = { layout.result = it },
        )
    }
}
