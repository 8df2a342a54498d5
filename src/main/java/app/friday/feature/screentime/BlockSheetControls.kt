/*
 * Stateless Compose controls for the screen-time block sheet: styled text, option chips, a remove
 * button, tabs, a minus/value/plus stepper and a labelled on-off row. Each control takes its state
 * and callbacks from the caller and holds none of its own. The only remembered or animated values
 * are the tab's selection progress and label color and the switch thumb's travel. Disabled
 * controls share one 0.4 alpha, applied through the dimmed modifier, a graphics layer or the
 * switch colors. The row and switch colors come from FridayTheme.palette roles such as Ink, Muted,
 * Tile and BtnInk.
 */
package app.friday.feature.screentime

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridayFocus
import app.friday.core.designsystem.FridayIndication
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.components.ChoiceChip
import app.friday.core.designsystem.components.CloseButton
import app.friday.core.designsystem.components.FridaySelection

/** Design-system pieces for the block sheet: text, options, tabs, steppers and on-off rows. */

private const val DISABLED_CONTROL_ALPHA = 0.4f
/**
 * Length in milliseconds of the tween that moves the switch thumb between off and on.
 */
private const val SWITCH_MS = 160

/**
 * Side of the stepper button box; drawCircle without a radius fills half the smaller side, so a
 * 40dp box gives a 20dp-radius circle.
 */
private val StepSize = 40.dp
/**
 * Half the length of each glyph bar, so the minus and plus bars span 12dp through the center.
 */
private val StepGlyphHalf = 6.dp
private val StepGlyphStroke = 2.dp
/**
 * Values narrower than 64dp still take this width, so the plus button does not move as the value
 * text changes.
 */
private val StepValueMinWidth = 64.dp

/**
 * The switch thumb grows from 16dp to 24dp as it travels, inside a 52 by 32dp track on a row at
 * least 56dp tall.
 */
private val SWITCH_ROW_MIN = 56.dp
private val SWITCH_WIDTH = 52.dp
private val SWITCH_HEIGHT = 32.dp
private val SWITCH_THUMB_OFF = 16.dp
private val SWITCH_THUMB_ON = 24.dp

@Composable
fun BlockText(text: String, modifier: Modifier = Modifier, muted: Boolean = false) {
    val palette = FridayTheme.palette
    BasicText(
        text,
        modifier,
        style =
            FridayType.bodySmallTabular.copy(
                color = palette.color(if (muted) ColorRole.Muted else ColorRole.Ink),
            ),
    )
}

/**
 * When off, lowers opacity to 0.4 and marks the node disabled for accessibility; when on, returns
 * the receiver unchanged.
 */
private fun Modifier.dimmed(off: Boolean): Modifier = if (off) {
    alpha(DISABLED_CONTROL_ALPHA).semantics { disabled() }
} else this

@Composable
fun BlockOption(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    description: String? = null,
) {
    // A disabled option gets an empty click handler instead of an enabled flag, so taps reach the
    // chip but do nothing; dimmed supplies the look and the disabled semantics.
    ChoiceChip(
        label = label,
        selected = selected,
        onClick = if (enabled) onClick else {{}},
        modifier = modifier.dimmed(off = !enabled),
        contentDescription = description,
    )
}

@Composable
fun BlockRemove(description: String, enabled: Boolean, onClick: () -> Unit) {
    // Disabled works as in BlockOption: a no-op handler plus dimmed.
    CloseButton(
        onClick = if (enabled) onClick else {{}},
        modifier = Modifier.dimmed(off = !enabled),
        contentDescription = description,
    )
}

@Composable
fun BlockTab(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = FridayTheme.palette
    // Animated selection progress; the pill background and the label color below both read it, so
    // they change together.
    val selectionProgress = FridaySelection.animate(selected)
    // Keyed on the palette and the progress holder, so the color producer is rebuilt only when the
    // theme or that holder changes.
    val labelColor = remember(palette, selectionProgress) { FridaySelection.labelProducer(palette, selectionProgress) }
    // The pill is drawn before selectable and the padding comes last, so the pill, the focus
    // indication and the touch area all cover the padded label.
    Box(
        modifier =
            modifier
                .heightIn(min = FridayDimens.segmentHeight)
                .then(with(FridaySelection) { Modifier.selectedPill(palette) { selectionProgress.value } })
                .selectable(
                    selected = selected,
                    interactionSource = null,
                    indication =
                        FridayIndication(
                            FridayFocus.pill,
                            2.dp,
                            2.dp,
                            ink = if (selected) ColorRole.BtnInk else ColorRole.Ink,
                        ),
                    role = Role.Tab,
                    onClick = onClick,
                )
                .semantics { contentDescription = label }
                .padding(horizontal = FridaySpacing.s),
        contentAlignment = Alignment.Center,
    ) {
        BasicText(
            text = label,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            color = labelColor,
            style = FridayType.label,
        )
    }
}

@Composable
fun BlockStepper(
    value: String,
    labels: Map<String, String>,
    onDecrease: () -> Unit,
    onIncrease: () -> Unit,
    modifier: Modifier = Modifier,
    decreaseEnabled: Boolean = true,
    increaseEnabled: Boolean = true,
    label: String = value,
) {
    val palette = FridayTheme.palette
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(FridaySpacing.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        StepButton(
            plus = false,
            description = "$label: ${labels.getValue("decrease")}",
            enabled = decreaseEnabled,
            onClick = onDecrease,
        )
        BasicText(
            value,
            modifier = Modifier.widthIn(min = StepValueMinWidth),
            style =
                FridayType.titleSmallTabular.copy(
                    color = palette.color(ColorRole.Ink),
                    textAlign = TextAlign.Center,
                ),
        )
        StepButton(
            plus = true,
            description = "$label: ${labels.getValue("increase")}",
            enabled = increaseEnabled,
            onClick = onIncrease,
        )
    }
}

@Composable
private fun StepButton(plus: Boolean, description: String, enabled: Boolean, onClick: () -> Unit) {
    val palette = FridayTheme.palette
    Box(
        modifier =
            Modifier
                .size(StepSize)
                .graphicsLayer { alpha = if (enabled) 1f else DISABLED_CONTROL_ALPHA }
                .drawBehind {
                    // The Tile-colored disc is drawn first, so the ink bars sit on top of it.
                    drawCircle(palette.color(ColorRole.Tile))
                    val ink = palette.color(ColorRole.Ink)
                    val glyph = StepGlyphHalf.toPx()
                    val stroke = StepGlyphStroke.toPx()
                    drawLine(
                        color = ink,
                        start = Offset(center.x - glyph, center.y),
                        end = Offset(center.x + glyph, center.y),
                        strokeWidth = stroke,
                        cap = StrokeCap.Round,
                    )
                    // Only the plus button adds the vertical bar, turning the shared horizontal
                    // bar into a cross.
                    if (plus) {
                        drawLine(
                            color = ink,
                            start = Offset(center.x, center.y - glyph),
                            end = Offset(center.x, center.y + glyph),
                            strokeWidth = stroke,
                            cap = StrokeCap.Round,
                        )
                    }
                }
                .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
                .semantics { contentDescription = description },
    )
}

@Composable
fun BlockSwitchRow(
    label: String,
    summary: String,
    checked: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    val palette = FridayTheme.palette
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .heightIn(min = SWITCH_ROW_MIN)
                .toggleable(
                    value = checked,
                    enabled = enabled,
                    role = Role.Switch,
                    onValueChange = { onClick() },
                )
                .semantics { contentDescription = label },
        horizontalArrangement = Arrangement.spacedBy(FridaySpacing.l),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(FridaySpacing.xs),
        ) {
            BasicText(
                label,
                style = FridayType.body.copy(color = palette.color(ColorRole.Ink)),
            )
            BlockText(summary, muted = true)
        }
        BlockSwitchGraphic(checked, enabled)
    }
}

@Composable
private fun BlockSwitchGraphic(checked: Boolean, enabled: Boolean) {
    // Colors carry the disabled alpha themselves, since the graphic uses no alpha modifier.
    val palette = FridayTheme.palette
    // travel runs from 0 (off) to 1 (on) over SWITCH_MS and sets both the thumb position and its
    // size.
    val travel by
        animateFloatAsState(
            targetValue = if (checked) 1f else 0f,
            animationSpec = tween(SWITCH_MS),
            label = "blockSwitch",
        )
    val alpha = if (enabled) 1f else DISABLED_CONTROL_ALPHA
    val track = palette.color(if (checked) ColorRole.Ink else ColorRole.Tile, alpha)
    val trackBorder = palette.color(ColorRole.Muted, alpha)
    val thumb = palette.color(if (checked) ColorRole.BtnInk else ColorRole.Muted, alpha)
    Box(
        modifier =
            Modifier
                .size(SWITCH_WIDTH, SWITCH_HEIGHT)
                .clip(CircleShape)
                .background(track)
                .then(if (checked) Modifier else Modifier.border(2.dp, trackBorder, CircleShape))
                .drawBehind {
                    // Inset of half the track height: with a 52 by 32dp track the thumb center
                    // runs from 16dp when off to 36dp when on.
                    val railInset = SWITCH_HEIGHT.toPx() / 2f
                    val centerX = railInset + travel * (size.width - railInset * 2)
                    // Diameter goes from 16dp to 24dp in step with travel; at travel 0.5 the thumb
                    // is 20dp wide and centered at 26dp.
                    val thumbDiameter = SWITCH_THUMB_OFF.toPx() + travel * (SWITCH_THUMB_ON - SWITCH_THUMB_OFF).toPx()
                    drawCircle(
                        color = thumb,
                        radius = thumbDiameter / 2f,
                        center = Offset(centerX, size.height / 2f),
                    )
                },
    )
}
