package app.friday.core.designsystem.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridayIndication
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayText
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.RecompositionProbe

private const val PRESSED_SCALE: Float = 0.960f
private const val PRESS_MS: Int = 150
private const val DISABLED_ALPHA: Float = 0.4f

/** The secondary fill is its label's role at this alpha, so danger buttons tint in Late. */
private const val SECONDARY_FILL_ALPHA: Float = 0.1f

/**
 * The filled main action: Ink fill with a BtnInk label, fully rounded.
 *
 * [compact] draws the button at [FridayDimens.buttonHeightCompact] while the touch target keeps
 * the [FridayDimens.touchTargetMin] height, the excess hanging equally above and below.
 */
@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    compact: Boolean = false,
    paddingX: Dp = FridaySpacing.xl,
) {
    RecompositionProbe("PrimaryButton")
    FridayButton(
        text = text,
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        kind = ButtonKind.Primary,
        height = if (compact) FridayDimens.buttonHeightCompact else FridayDimens.buttonHeight,
        paddingX = paddingX,
        style = FridayType.label,
        filled = true,
    )
}

/**
 * The quieter action beside a [PrimaryButton]: a faint tint of its label colour behind an Ink
 * label, or a Late one when [danger].
 *
 * [pill] makes it the inline pill (pill height and padding, no taller touch band); [outlined]
 * drops the fill so an outline the caller draws stands on the surface alone; [emphasis] sets the
 * label at body size, for the confirming action of a pair.
 */
@Composable
fun SecondaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    compact: Boolean = false,
    danger: Boolean = false,
    pill: Boolean = false,
    outlined: Boolean = false,
    emphasis: Boolean = false,
) {
    RecompositionProbe("SecondaryButton")
    FridayButton(
        text = text,
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        kind = if (danger) ButtonKind.SecondaryDanger else ButtonKind.Secondary,
        height = when {
            pill -> FridayDimens.pillHeight
            compact -> FridayDimens.buttonHeightCompact
            else -> FridayDimens.buttonHeight
        },
        paddingX = if (pill) FridayDimens.pillPaddingX else FridaySpacing.xl,
        style = if (emphasis) FridayType.bodyStrong else FridayType.label,
        filled = !outlined,
        touchMin = if (pill) FridayDimens.pillHeight else FridayDimens.touchTargetMin,
    )
}

/**
 * A text-only action ("Not now", "Never mind"): an Ink label with no fill, inside the touch
 * target height.
 */
@Composable
fun TextAction(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    RecompositionProbe("TextAction")
    val palette = FridayTheme.palette
    val ink = remember(palette) { palette.producer(ColorRole.Ink) }
    Box(
        modifier = modifier
            .heightIn(min = FridayDimens.touchTargetMin)
            .graphicsLayer { alpha = if (enabled) 1f else DISABLED_ALPHA }
            .clickable(
                interactionSource = null,
                indication = FridayIndication.pill,
                enabled = enabled,
                role = Role.Button,
                onClick = onClick,
            )
            .padding(horizontal = FridaySpacing.m),
        contentAlignment = Alignment.Center,
    ) {
        FridayText(text, style = FridayType.label, color = ink)
    }
}

/**
 * The shared button body. The shape is drawn [height] tall, centred in a box at least [touchMin]
 * tall, so a compact button keeps a full touch target; it shrinks while pressed and fades when
 * disabled.
 */
@Composable
private fun FridayButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier,
    enabled: Boolean,
    kind: ButtonKind,
    height: Dp,
    paddingX: Dp,
    style: TextStyle,
    filled: Boolean,
    touchMin: Dp = FridayDimens.touchTargetMin,
) {
    val palette = FridayTheme.palette
    val source = remember { MutableInteractionSource() }
    val pressed by source.collectIsPressedAsState()
    val scale by animateFloatAsState(
        targetValue = if (pressed) PRESSED_SCALE else 1f,
        animationSpec = tween(PRESS_MS),
        label = "buttonScale",
    )
    val label = remember(palette, kind) { palette.producer(kind.label) }
    Box(
        modifier = modifier
            .heightIn(min = maxOf(height, touchMin))
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
                alpha = if (enabled) 1f else DISABLED_ALPHA
            }
            .drawBehind {
                if (!filled) return@drawBehind
                // The drawn band is centred in the measured box, so a 40dp button in a 48dp
                // target hangs 4dp inside it top and bottom.
                val band = height.toPx().coerceAtMost(size.height)
                val fill = when (kind) {
                    ButtonKind.Primary -> palette.color(ColorRole.Ink)
                    else -> palette.color(kind.label, SECONDARY_FILL_ALPHA)
                }
                drawRoundRect(
                    color = fill,
                    topLeft = Offset(0f, (size.height - band) / 2f),
                    size = Size(size.width, band),
                    cornerRadius = CornerRadius(band / 2f),
                )
            }
            .clickable(
                interactionSource = source,
                indication = if (kind == ButtonKind.Primary) FridayIndication.OutsideOnInk else FridayIndication.Outside,
                enabled = enabled,
                role = Role.Button,
                onClick = onClick,
            )
            .padding(horizontal = paddingX),
        contentAlignment = Alignment.Center,
    ) {
        FridayText(text, style = style, color = label)
    }
}
