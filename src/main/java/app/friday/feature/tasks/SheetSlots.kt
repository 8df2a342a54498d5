/*
 * Draws the task sheet's pill-shaped slots and a segmented choice control by painting shapes
 * directly in drawBehind. SheetSlot draws an outlined pill while it has no value and a filled pill
 * once it has one. On top of that it may draw an active outline, whose style depends on the input
 * mode and on a focus flag kept by onFocusChanged. SlotBar lays slots out in a wrapping FlowRow.
 * SegmentChoice shows at most four equally weighted ChoicePart pieces, and each piece blends its
 * fill and text colour by an animated selection value.
 */
package app.friday.feature.tasks

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.input.InputMode
import androidx.compose.ui.platform.LocalInputModeManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayFocus
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.fridayIndication
import app.friday.core.designsystem.ignoreMouseSecondary
import app.friday.core.designsystem.components.FridaySelection

/**
 * One slot on the sheet: an icon and a prompt inside an outlined pill until a
 * value is set, then a filled pill showing the value (with an optional dot).
 * [maxWidth] caps a long label.
 */
@Composable
fun SheetSlot(
    icon: Int,
    prompt: String,
    value: String?,
    active: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    dot: Color? = null,
    dotFill: Boolean = false,
    accent: Color = Color.Unspecified,
    maxWidth: Dp = SlotMaxWidth,
    said: String = if (value != null) "$prompt, $value" else prompt,
) {
    val palette = FridayTheme.palette
    val modes = LocalInputModeManager.current
    // Written by onFocusChanged and read only inside the draw block, so the active outline reacts
    // to focus changes.
    val focused = remember { mutableStateOf(false) }
    val set = value != null
    // Keyed on palette and set, so the text colour producer is rebuilt only when the theme changes
    // or the slot switches between its prompt and a value.
    val text = remember(palette, set) {
        palette.producer(if (set) ColorRole.SheetInk else ColorRole.SheetMuted)
    }
    Row(
        modifier
            .height(SlotHeight)
            .widthIn(min = SlotHeight, max = maxWidth)
            .drawBehind {
                val corner = CornerRadius(size.height / 2f)
                if (set) {
                    drawRoundRect(color = palette.color(ColorRole.SheetFaint), cornerRadius = corner)
                    // The tint goes over the faint fill only when a dot colour is given and
                    // dotFill is true; an opaque dot yields a 0.22 alpha wash.
                    if (dot != null && dotFill) {
                        drawRoundRect(
                            color = dot.copy(alpha = dot.alpha * DOT_FILL_ALPHA),
                            cornerRadius = corner,
                        )
                    }
                } else {
                    // An unset slot gets a 1dp outline kept inside its bounds by inLine instead of
                    // a fill.
                    inLine(palette.color(ColorRole.SheetFaint), SlotLine.toPx())
                }
                val keyboard = modes.inputMode == InputMode.Keyboard
                // With keyboard focus the focus ring takes over from the active outline.
                if (active && (!keyboard || !focused.value)) {
                    val ring = ActiveLine.toPx()
                    val gap = ActiveDash.toPx()
                    inLine(
                        color = if (accent != Color.Unspecified) accent else palette.color(ColorRole.SheetInk),
                        width = ring,
                        effect = if (keyboard) {
                            // Dash and gap are both 3dp, converted to pixels above.
                            PathEffect.dashPathEffect(floatArrayOf(gap, gap))
                        } else {
                            null
                        },
                    )
                }
            }
            .onFocusChanged { focus -> focused.value = focus.isFocused }
            .ignoreMouseSecondary()
            .clickable(
                interactionSource = null,
                indication = fridayIndication(FridayFocus.pill, -SlotRingGap, -SlotRingGap, ColorRole.SheetInk),
                role = Role.Button,
                onClick = onClick,
            )
            .semantics { contentDescription = said; if (set) selected = true }
            .padding(horizontal = SlotPaddingX),
        horizontalArrangement = Arrangement.spacedBy(SlotIconGap, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // An unset slot shows the tinted icon. A set slot shows the dot if one is given, and
        // otherwise shows only its text.
        if (!set) {
            Image(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier.size(SlotIcon),
                colorFilter = ColorFilter.tint(palette.color(ColorRole.SheetMuted)),
            )
        } else if (dot != null) {
            Box(
                Modifier
                    .size(SlotDot)
                    .drawBehind { drawCircle(color = dot) },
            )
        }
        // A weight with fill = false lets a short label keep its natural width, while a long one
        // shrinks and ellipsizes within maxWidth.
        BasicText(
            text = value ?: prompt,
            modifier = Modifier.weight(1f, fill = false),
            style = FridayType.bodySmall,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            color = text,
        )
    }
}

/**
 * A stroke is centred on its path, so shifting by half the width and shrinking by the full width
 * keeps it inside the bounds. For a 36px-high pill and a 1.5px stroke, the rect is 34.5px high at
 * offset 0.75 with radius 17.25, and its outer edge touches 0 and 36.
 */
private fun DrawScope.inLine(color: Color, width: Float, effect: PathEffect? = null) {
    drawRoundRect(
        color = color,
        topLeft = Offset(width / 2f, width / 2f),
        size = Size(size.width - width, size.height - width),
        cornerRadius = CornerRadius((size.height - width) / 2f),
        style = Stroke(width = width, pathEffect = effect),
    )
}

/** The sheet's slots, wrapping to as many rows as the width calls for. */
@Composable
fun SlotBar(
    modifier: Modifier = Modifier,
    content: @Composable FlowRowScope.() -> Unit,
) {
    // fillMaxWidth makes the wrap point the full available width rather than the width of the
    // content.
    FlowRow(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(SlotGap),
        verticalArrangement = Arrangement.spacedBy(SlotGap),
        content = content,
    )
}

/**
 * A segment track showing up to four choices: the selected one is filled with
 * ink, the rest sit as text on the track. Selection animates and each piece
 * draws its own focus ring.
 */
@Composable
fun SegmentChoice(
    options: List<String>,
    selected: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
    descriptions: List<String?> = options.map { null },
) {
    // Options past the fourth are dropped. A selected index outside 0 until count leaves every
    // piece unfilled.
    val count = options.size.coerceAtMost(MAX_SEGMENTS)
    // With no options nothing is composed, not even the track.
    if (count == 0) return
    val palette = FridayTheme.palette
    Row(
        modifier
            .fillMaxWidth()
            .height(SegmentTrackHeight)
            .drawBehind {
                drawRoundRect(
                    color = palette.color(ColorRole.SheetFaint),
                    cornerRadius = CornerRadius(size.height / 2f),
                )
            }
            .padding(SegmentInset)
            .selectableGroup(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // getOrNull tolerates a descriptions list shorter than options, giving those pieces no
        // description.
        repeat(count) { i ->
            ChoicePart(
                label = options[i],
                description = descriptions.getOrNull(i),
                chosen = i == selected,
                onClick = { onSelect(i) },
                modifier = Modifier.weight(1f),
            )
        }
    }
}

@Composable
private fun ChoicePart(
    label: String,
    description: String?,
    chosen: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = FridayTheme.palette
    // Its value is used as a fraction: at 0 nothing is filled and the text is ink, and at 1 the
    // piece is filled with ink and the text takes the sheet colour.
    val fill = FridaySelection.animate(chosen)
    // The producer reads fill.value each time the colour is requested, so the text colour follows
    // the animation without a new producer per frame.
    val text = remember(palette, fill) {
        ColorProducer {
            lerp(palette.color(ColorRole.SheetInk), palette.color(ColorRole.Sheet), fill.value)
        }
    }
    // The piece is 40 - 2 × 3 = 34dp high, fitting inside the padded track. Its focus ring uses
    // the sheet colour when chosen, so it shows against the ink fill.
    Box(
        modifier
            .fillMaxWidth()
            .height(SegmentTrackHeight - SegmentInset * 2)
            .drawBehind {
                val p = fill.value
                // Pieces whose fill is 0 skip drawing entirely.
                if (p > 0f) {
                    drawRoundRect(
                        color = palette.color(ColorRole.SheetInk, p),
                        cornerRadius = CornerRadius(size.height / 2f),
                    )
                }
            }
            .ignoreMouseSecondary()
            .selectable(
                selected = chosen,
                interactionSource = null,
                indication = fridayIndication(
                    FridayFocus.pill,
                    SegmentRingInset,
                    SegmentRingInset,
                    if (chosen) ColorRole.Sheet else ColorRole.SheetInk,
                ),
                role = Role.RadioButton,
                onClick = onClick,
            )
            .then(
                if (description != null) {
                    // When a description is given it is set as the piece's content description;
                    // otherwise only the visible label is present.
                    Modifier.semantics { contentDescription = description }
                } else {
                    Modifier
                },
            )
            .padding(horizontal = 2.dp),
        contentAlignment = Alignment.Center,
    ) {
        BasicText(
            text = label,
            style = SegmentText,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            color = text,
        )
    }
}

/**
 * Multiplies the dot's own alpha rather than replacing it.
 */
private const val DOT_FILL_ALPHA = 0.22f
/**
 * Caps how many options SegmentChoice renders.
 */
private const val MAX_SEGMENTS = 4

private val SlotHeight = 36.dp
private val SlotPaddingX = 12.dp
private val SlotIconGap = 6.dp
private val SlotIcon = 16.dp
private val SlotDot = 8.dp
private val SlotLine = 1.dp
private val ActiveLine = 1.5.dp
private val SlotGap = 6.dp
private val SlotMaxWidth = 260.dp
private val ActiveDash = 3.dp
/**
 * Passed negated to the slot indication, whereas the segment pieces pass SegmentRingInset
 * unchanged.
 */
private val SlotRingGap = 4.dp
private val SegmentTrackHeight = 40.dp
/**
 * Applied on every side of the track, so it sets both the gap around each piece and the piece
 * height.
 */
private val SegmentInset = 3.dp
private val SegmentRingInset = 2.dp

/**
 * The label style is made smaller and centred, so short labels sit in the middle of their
 * equal-width piece.
 */
private val SegmentText = FridayType.label.copy(
    fontSize = 13.sp,
    lineHeight = 18.sp,
    textAlign = TextAlign.Center,
)
