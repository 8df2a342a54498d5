package app.friday.core.designsystem.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.selection.toggleable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.AnimatedPalette
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridayFocus
import app.friday.core.designsystem.FridayIndication
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayText
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.RecompositionProbe
import app.friday.core.designsystem.contextClick
import app.friday.core.designsystem.mixColors

// Animation motion constants for controls.
const val CHECK_POP_STIFFNESS = 500f
const val CHECK_POP_DAMPING = 0.55f
const val CHECK_FILL_MS = 250
/**
 * The mark scale while unchecked. On unchecking, the mark shrinks toward this value while its
 * alpha fades with the fill.
 */
const val CHECK_MIN_SCALE = 0.4f
private const val PRESS_MS = 150

// Press feedback scale for [CheckCircle], applied via graphicsLayer.
const val CHECK_PRESSED_SCALE = 0.88f

// Alpha of the muted ring around an unchecked circle.
private const val CHECK_RING_ALPHA = 1f

// Alpha of the ink track behind a [UsageBar] fill.
private const val TRACK_ALPHA = 0.14f

/**
 * Circular checkbox drawn from the theme palette.
 *
 * Unchecked: an outline ring in the muted color.
 * Checked: an ink fill with a check mark in the ground color.
 * Uses [toggleable] with the Checkbox role.
 *
 * [contentDescription] is set on the control's semantics.
 */
@Composable
fun CheckCircle(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    contentDescription: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    RecompositionProbe("CheckCircle")
    val palette = FridayTheme.palette
    // One interaction source, shared by the press scale and the toggleable.
    val interactionSource = remember { MutableInteractionSource() }
    // Both the press animation and the toggleable use this one source. The scale therefore reacts
    // to the same presses that toggle the check.
    val pressed by interactionSource.collectIsPressedAsState()

    // Fill ramps in over CHECK_FILL_MS.
    val fillProgress by animateFloatAsState(
        targetValue = if (checked) 1f else 0f,
        animationSpec = tween(durationMillis = CHECK_FILL_MS),
        label = "checkFill",
    )

    // Mark pops in via soft spring (damping 0.55, stiffness 500).
    val markScale by animateFloatAsState(
        targetValue = if (checked) 1f else CHECK_MIN_SCALE,
        animationSpec =
            spring(
                dampingRatio = CHECK_POP_DAMPING,
                stiffness = CHECK_POP_STIFFNESS,
            ),
        label = "checkPop",
    )

    // Press feedback: scales down while pressed.
    val scale by animateFloatAsState(
        targetValue = if (pressed) CHECK_PRESSED_SCALE else 1f,
        animationSpec = tween(durationMillis = PRESS_MS),
        label = "checkPress",
    )

    // Modifier order matters here. size comes before graphicsLayer, so the press scale is visual
    // only and never moves neighbors. The layer wraps drawBehind and toggleable, so the check and
    // its focus indication shrink together.
    Box(
        modifier =
            modifier
                .size(FridayDimens.checkSize)
                .graphicsLayer {
                    // graphicsLayer scales around the center by default, so the pressed circle
                    // shrinks in place.
                    scaleX = scale
                    scaleY = scale
                }.drawBehind { drawCheck(palette, fillProgress, markScale, ring = true) }
                .toggleable(
                    value = checked,
                    onValueChange = onCheckedChange,
                    enabled = enabled,
                    role = Role.Checkbox,
                    interactionSource = interactionSource,
                    indication = CheckFocus,
                ).semantics { this.contentDescription = contentDescription },
    )
}

/**
 * Draws the check control at fill progress [progress].
 *
 * Fill: a circle in [accent] (or ink) whose alpha follows [progress].
 * Ring: drawn when [ring] is set; blends from [accent] (or muted) to the fill
 * color as [progress] grows.
 * Mark: a round-cap polyline drawn when [progress] > 0, scaled by [pop] around
 * the center. Its color is [markOn] for an [accent], otherwise [ground] (or the
 * theme ground).
 */
fun DrawScope.drawCheck(
    palette: AnimatedPalette,
    progress: Float,
    pop: Float,
    ring: Boolean,
    accent: Color? = null,
    ground: Color? = null,
) {
    // The accent's own alpha is multiplied by progress, so a translucent accent stays translucent
    // when fully checked.
    val tint = accent ?: palette.color(ColorRole.Ink)

    // Fill disc, faded in with the progress.
    drawCircle(color = tint.copy(alpha = tint.alpha * progress))

    // Outline: muted (or the accent) when unchecked, the fill color once checked.
    if (ring) {
        // The stroke straddles its radius, so subtracting the stroke width keeps the outer edge at
        // minDimension / 2 and inside the control.
        val outlineBase = accent ?: palette.color(ColorRole.Muted, CHECK_RING_ALPHA)
        val ringColor = mixColors(outlineBase, tint, progress)
        val outlineStrokePx = checkRing.toPx()
        drawCircle(
            color = ringColor,
            radius = (size.minDimension - outlineStrokePx) / 2f,
            style = Stroke(width = outlineStrokePx),
        )
    }

    // While unchecked, the mark is skipped. The fill above is still issued, fully transparent at
    // progress 0.
    if (progress <= 0f) return

    val box = CheckMarkBox.toPx()
    // Pixels per viewBox unit. An 11dp box at density 2 is 22px, so s = 2.
    val s = box / MARK_VIEWBOX

    // The mark box is centered in the control.
    val originX = (size.width - box) / 2f
    val originY = (size.height - box) / 2f
    // Maps viewBox units to pixels inside the centered box. For example, a 40px control with a
    // 22px box has an origin of 9, so (1.8, 5.8) maps to (12.6, 20.6).
    fun t(x: Float, y: Float) = Offset(originX + x * s, originY + y * s)

    val path =
        Path().apply {
            moveTo(t(MARK_X1, MARK_Y1).x, t(MARK_X1, MARK_Y1).y)
            lineTo(t(MARK_X2, MARK_Y2).x, t(MARK_X2, MARK_Y2).y)
            lineTo(t(MARK_X3, MARK_Y3).x, t(MARK_X3, MARK_Y3).y)
        }

    // Mark color: contrast-checked against an accent fill, otherwise the ground.
    val markColor =
        if (accent != null) {
            // The caller's ground is passed on so the contrast check tests the same ground that
            // would otherwise be drawn.
            markOn(
                accent = accent,
                palette = palette,
                ground = ground,
            )
        } else {
            (ground ?: palette.color(ColorRole.Ground))
        }

    // DrawScope scale pivots on the center by default, so the mark grows from the middle of the
    // control rather than from its top-left corner.
    withTransform({ scale(pop, pop) }) {
        drawPath(
            path = path,
            color = markColor.copy(alpha = markColor.alpha * progress),
            style =
                Stroke(
                    width = CheckMarkStroke.toPx(),
                    cap = StrokeCap.Round,
                    join = StrokeJoin.Round,
                ),
        )
    }
}

/**
 * The drawCheck variant that draws its mark from a [SpringCheckPath].
 *
 * [disc] scales the fill disc and is clamped to >= 0; [draw] is the drawn
 * fraction of the mark, which is skipped at [draw] <= 0.
 *
 * [ring] adds the outline, blending from [accent] (or muted) to the fill color
 * as the disc grows.
 */
fun DrawScope.drawSpringCheck(
    palette: AnimatedPalette,
    disc: Float,
    draw: Float,
    ring: Boolean,
    paths: SpringCheckPath,
    accent: Color? = null,
) {
    // A spring can undershoot below zero, and a negative radius must not reach drawCircle. Values
    // above 1 are kept, so the disc can briefly overshoot the control's bounds.
    val scale = disc.coerceAtLeast(0f)
    val tint = accent ?: palette.color(ColorRole.Ink)
    // Unlike drawCheck, this fill keeps full alpha and grows by radius. At a scale of 0 nothing is
    // drawn.
    if (scale > 0f) drawCircle(color = tint, radius = size.minDimension / 2f * scale)

    if (ring) {
        val base = accent ?: palette.color(ColorRole.Muted, CHECK_RING_ALPHA)
        // The mix fraction is capped at 1 so a spring overshoot past 1 does not extrapolate the
        // ring color past the fill color.
        val ringColor = mixColors(base, tint, scale.coerceAtMost(1f))
        val ringPx = checkRing.toPx()
        drawCircle(
            color = ringColor,
            radius = (size.minDimension - ringPx) / 2f,
            style = Stroke(width = ringPx),
        )
    }

    // At draw <= 0 no mark is drawn, while the disc and ring above are still drawn.
    if (draw <= 0f) return

    val path = paths.drawn(size, CheckMarkBox.toPx(), draw)
    // The mark here is not faded by any progress value. Its drawn length alone comes from draw.
    val markColor = if (accent != null) markOn(accent, palette) else palette.color(ColorRole.Ground)
    drawPath(
        path = path,
        color = markColor,
        style =
            Stroke(
                width = CheckMarkStroke.toPx(),
                cap = StrokeCap.Round,
                join = StrokeJoin.Round,
            ),
    )
}

/**
 * The check mark color for a control filled with [accent]. A mark drawn in
 * [ground] (the theme ground by default) is used when it meets 3:1 contrast
 * against the accent fill; otherwise the mark is [ink].
 */
fun markOn(
    accent: Color,
    palette: AnimatedPalette,
    ink: Color = palette.color(ColorRole.Ink),
    ground: Color? = null,
): Color {
    val under = ground ?: palette.color(ColorRole.Ground)
    // A contrast of exactly 3:1 passes, so the ground color is kept.
    return if (contrast(accent, under) >= MARK_MIN_CONTRAST) under else ink
}

/** WCAG contrast ratio between two colors (1..21). */
fun contrast(
    a: Color,
    b: Color,
): Float {
    val la = a.luminance()
    val lb = b.luminance()
    // luminance() is 0 to 1, so with the 0.05 offset the ratio stays between 1 and 21.
    val lighter = maxOf(la, lb)
    val darker = minOf(la, lb)
    // The result does not depend on argument order. White against black gives 1.05 / 0.05 = 21,
    // and two equal colors give 1.
    return (lighter + CONTRAST_OFFSET) / (darker + CONTRAST_OFFSET)
}

/** Minimum contrast for the mark against its control fill. */
const val MARK_MIN_CONTRAST = 3f

/** WCAG contrast ratio luminance offset; formula: ratio = (max + 0.05) / (min + 0.05). */
private const val CONTRAST_OFFSET = 0.05f

fun segmentOptions(vararg labels: String) = SegmentOptions(labels.toList())

/**
 * A row of selectable segments on a pill-shaped [track] fill.
 *
 * Each segment:
 * - Selected: filled sheet + muted outline + bold label.
 * - Unselected: transparent + muted text.
 *
 * Segments use [selectable] with role=Tab inside a selectable group.
 */
@Composable
fun SegmentedControl(
    options: SegmentOptions,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
    fill: Boolean = false,
    padding: Dp = FridayDimens.segmentedPadding,
    track: ColorRole = ColorRole.Ground,
) {
    RecompositionProbe("SegmentedControl")
    val palette = FridayTheme.palette
    Row(
        modifier =
            modifier
                .drawBehind {
                    // The track is drawn before padding is applied, so it spans the padding. A
                    // radius of height / 2 makes the ends fully round.
                    drawRoundRect(
                        color = palette.color(track),
                        cornerRadius = CornerRadius(size.height / 2f),
                    )
                }.padding(padding)
                .selectableGroup(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each segment passes its own index to onSelect. Only the segment whose index equals
        // selectedIndex is selected, so an out-of-range selectedIndex leaves none selected.
        options.labels.forEachIndexed { index, label ->
            Segment(
                label = label,
                description = options.descriptions[index],
                selected = index == selectedIndex,
                onClick = { onSelect(index) },
                // fill: give the segment equal weight so it claims its row share
                modifier = if (fill) Modifier.weight(1f) else Modifier,
            )
        }
    }
}

@Composable
private fun Segment(
    label: String,
    description: String?,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = FridayTheme.palette
    val selectionProgress = FridaySelection.animate(selected)
    // The producer reads selectionProgress.value only when invoked, so it is keyed on the holder,
    // not the value. The label color follows the animation without rebuilding the producer or
    // recomposing.
    val labelColor =
        remember(palette, selectionProgress) {
            ColorProducer {
                mixColors(palette.color(ColorRole.Muted), palette.color(ColorRole.Ink), selectionProgress.value)
            }
        }
    Box(
        modifier =
            modifier
                .heightIn(min = FridayDimens.segmentHeight)
                .drawBehind {
                    // The progress is read inside drawBehind, so the crossfade only redraws and
                    // does not recompose the segment.
                    val t = selectionProgress.value
                    // At t == 0 neither the sheet nor the outline is drawn, so a fully unselected
                    // segment adds no drawing.
                    if (t > 0f) {
                        val pillRadius = CornerRadius(size.height / 2f)
                        drawRoundRect(
                            color = palette.color(ColorRole.Sheet, t),
                            cornerRadius = pillRadius,
                        )
                        val strokePx = SegmentOutline.toPx()
                        // The stroke is inset by half its width and the corner radius uses the
                        // inset height, so the outline stays inside the bounds as a full pill. For
                        // example, at a height of 36px with a 3px stroke, the rect sits at 1.5px,
                        // is 33px tall and has a radius of 16.5px.
                        drawRoundRect(
                            color = palette.color(ColorRole.Muted, t),
                            topLeft = Offset(strokePx / 2f, strokePx / 2f),
                            size = Size(size.width - strokePx, size.height - strokePx),
                            cornerRadius = CornerRadius((size.height - strokePx) / 2f),
                            style = Stroke(width = strokePx),
                        )
                    }
                }.selectable(
                    selected = selected,
                    interactionSource = null,
                    onClick = onClick,
                    role = Role.Tab,
                    indication = SegmentFocus,
                ).then(if (description != null) Modifier.semantics { contentDescription = description } else Modifier)
                .padding(horizontal = FridayDimens.segmentPaddingX),
        contentAlignment = Alignment.Center,
    ) {
        // The selected weight is reserved behind the visible segment so the
        // pill never changes width mid-crossfade. The reserving copy is
        // invisible and its semantics are cleared, so only the visible label
        // is announced.
        FridayText(
            label,
            SelectedSegmentLabel,
            Transparent,
            Modifier.clearAndSetSemantics {},
        )
        // This visible label sits over the invisible bold copy, which sets the width. Switching
        // its style between bold and regular therefore never resizes the segment.
        FridayText(
            text = label,
            style = if (selected) SelectedSegmentLabel else FridayType.label,
            color = labelColor,
        )
    }
}

/**
 * A full-width clickable list row: optional [leading] letter, [title],
 * optional [meta] text and [trailing] content, with optional [below] content
 * under the row. A long click (and context click) runs [onLongClick] when set.
 */
@Composable
fun ListRow(
    title: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onLongClick: (() -> Unit)? = null,
    leading: String? = null,
    meta: String? = null,
    titleStyle: TextStyle = FridayType.bodyStrong,
    metaStyle: TextStyle = FridayType.bodySmallTabular,
    rowMinHeight: Dp = FridayDimens.listRowMinHeight,
    contentPadding: PaddingValues = PaddingValues(),
    muted: Boolean = false,
    highlighted: Boolean = false,
    onClickLabel: String? = null,
    onLongClickLabel: String? = null,
    trailing: (@Composable RowScope.() -> Unit)? = null,
    below: (@Composable ColumnScope.() -> Unit)? = null,
) {
    RecompositionProbe("ListRow")
    val palette = FridayTheme.palette
    val highlight = rowHighlight(highlighted)
    val titleColor =
        remember(palette, muted) {
            palette.producer(if (muted) ColorRole.Muted else ColorRole.Ink)
        }
    val mutedColor =
        remember(palette, highlight) {
            highlightAwareColor(palette, ColorRole.Muted, highlight)
        }
    // The background comes before the click modifiers and contentPadding after them, so the
    // highlight, the ripple and the click area all include the padding.
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .highlightBackground(palette, highlight)
                .contextClick(onLongClick != null) { onLongClick?.invoke() }
                .combinedClickable(
                    interactionSource = null,
                    indication = FridayIndication.rounded,
                    onClickLabel = onClickLabel,
                    role = Role.Button,
                    onLongClickLabel = onLongClickLabel,
                    onLongClick = onLongClick,
                    onClick = onClick,
                ).padding(contentPadding),
    ) {
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .heightIn(min = rowMinHeight),
            horizontalArrangement = Arrangement.spacedBy(FridayDimens.listRowGap),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The leading letter has a fixed width, so titles line up across rows that have a
            // letter.
            if (leading != null) {
                FridayText(
                    leading,
                    FridayType.caption,
                    mutedColor,
                    Modifier.width(FridayDimens.listLetterWidth),
                )
            }
            // The title takes the remaining width, which pushes meta and trailing content to the
            // row's end.
            FridayText(title, titleStyle, titleColor, Modifier.weight(1f))
            if (meta != null) {
                FridayText(meta, metaStyle, mutedColor)
            }
            // trailing runs in this Row's scope, so it can use RowScope modifiers such as weight.
            trailing?.invoke(this)
        }
        // below runs in the Column's scope and sits under the row, inside the same clickable area.
        below?.invoke(this)
    }
}

/** Pill-shaped usage bar filled to [fraction] (clamped to 0..1). */
@Composable
fun UsageBar(
    fraction: Float,
    modifier: Modifier = Modifier,
    muted: Boolean = false,
) {
    // The value is wrapped in a lambda. A new fraction recomposes this overload, which passes a
    // fresh lambda down.
    UsageBar({ fraction }, modifier, muted)
}

/** Pill-shaped usage bar; [fraction] is read at draw time and clamped to 0..1. */
@Composable
fun UsageBar(
    fraction: () -> Float,
    modifier: Modifier = Modifier,
    muted: Boolean = false,
) {
    RecompositionProbe("UsageBar")
    val palette = FridayTheme.palette
    val fillRole = if (muted) ColorRole.Muted else ColorRole.Ink
    Box(
        modifier =
            modifier
                .fillMaxWidth()
                .heightIn(min = FridayDimens.usageBarHeight)
                .drawBehind {
                    // A radius of half the height keeps both the track and the fill pill-shaped. A
                    // fill narrower than the height gets its corners clamped by the rounded rect.
                    val radius = CornerRadius(size.height / 2f)
                    drawRoundRect(
                        color = palette.color(ColorRole.Ink, TRACK_ALPHA),
                        cornerRadius = radius,
                    )
                    // The fraction is read at draw time and clamped. On a 200px bar, 0.25 fills
                    // 50px, 1.3 fills 200px, and a negative value draws a zero-width rect.
                    drawRoundRect(
                        color = palette.color(fillRole),
                        size = size.copy(width = size.width * fraction().coerceIn(0f, 1f)),
                        cornerRadius = radius,
                    )
                },
    )
}

// Segment label styles, hoisted so the per-segment composable does not
// allocate one per recomposition.
private val SelectedSegmentLabel = FridayType.label.copy(fontWeight = FontWeight.Bold)

// Drawn but invisible: positions the reserving label copy so it measures.
private val Transparent = ColorProducer { androidx.compose.ui.graphics.Color.Transparent }

// Stroke and mark sizes.
private val SegmentOutline = 1.5.dp
val checkRing = 1.8.dp
private val CheckMarkBox = 11.dp
private val CheckMarkStroke = 2.dp

// Check mark polyline on an 11-unit viewBox, scaled into [CheckMarkBox].
private const val MARK_VIEWBOX = 11f
private const val MARK_X1 = 1.8f
private const val MARK_Y1 = 5.8f
private const val MARK_X2 = 4.3f
private const val MARK_Y2 = 8.2f
private const val MARK_X3 = 9.2f
private const val MARK_Y3 = 2.8f

// Focus indications. Pill-shaped for control focus.
private val SegmentFocus = FridayIndication(FridayFocus.pill, 2.dp, 2.dp)

private val CheckFocus = FridayIndication(FridayFocus.pill, (-5).dp, (-5).dp)
