/*
 * Draws the task list's layout pieces: section heads with counts, done-day captions, a disclosure
 * fold, an empty-list message and a "nothing later" line. Most composables read the theme palette
 * and remember per-role color producers keyed on it, so those lookups are rebuilt only when the
 * palette changes. Fold is the only interactive piece: it merges its content into one button node
 * with an expand or collapse action and reports taps through onToggle, while Chevron draws the
 * turning mark from grid constants. Shared dp values keep the side insets and the gaps above
 * sections the same across pieces.
 */
package app.friday.feature.tasks

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.collapse
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.expand
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType

/**
 * Folds with indent, done-day captions and the nothing-later line all start at rowTextStart, so
 * their text lines up with the row text column.
 */
private val TextColumnStart = rowTextStart
/**
 * Start and end inset for section heads, and the end inset for every other piece here except the
 * empty state, which uses EmptySide.
 */
private val SectionSide = 20.dp
/**
 * Gap above section heads, folds and the nothing-later line; Fold takes part of it back to enlarge
 * its touch area.
 */
private val GapBeforeSection = 8.dp

/** Space under a section head. */
private val HeadBottom = 2.dp

/** Space above a done-day caption. */
private val DayHeadTop = 8.dp

/** Height of a fold's body; the row is padded up to the touch target around it. */
private val FoldHeight = 44.dp

private val FoldGap = 6.dp

private val ChevronSize = 16.dp
private val ChevronStroke = 1.5.dp

private val EmptyTop = 56.dp
private val EmptySide = 32.dp
private val EmptyGap = 6.dp

/** The chevron path is drawn on a 16-unit grid, scaled to the canvas width. */
private const val CHEVRON_BOX = 16f

/**
 * A tappable disclosure row: a muted label followed by a chevron that turns when the row opens.
 *
 * When [number] appears in [label], its digits are drawn as a rolling number while the text around them
 * stays static.
 */
@Composable
fun Fold(
    label: String,
    open: Boolean,
    onToggle: () -> Unit,
    modifier: Modifier = Modifier,
    indent: Boolean = true,
    number: Int? = null,
    still: Boolean = false,
) {
    val colors = FridayTheme.palette
    val muted = remember(colors) { colors.producer(ColorRole.Muted) }
    // The two paddings in the modifier below must stay non-negative, because Compose rejects
    // negative padding, so touchTargetMin minus FoldHeight must not exceed GapBeforeSection. For
    // example, if the minimum were 48dp, the difference is 4dp, the outer top padding is 4dp and
    // the inner top padding is 4dp.
    Row(
        modifier = modifier
            .fillMaxWidth()
            // The extra touch height is taken out of the gap above and added back inside the row.
            .padding(top = GapBeforeSection - (FridayDimens.touchTargetMin - FoldHeight))
            .heightIn(min = FridayDimens.touchTargetMin)
            .clearAndSetSemantics {
                // clearAndSetSemantics discards the children's semantics, so the split label and
                // rolling digits are announced once, as the full label.
                contentDescription = label
                role = Role.Button
                // Returning true reports that the action was handled.
                onClick {
                    onToggle()
                    true
                }
                // Only the action opposite to the current state is exposed, and both call
                // onToggle. The caller must flip open for the offered action to change.
                if (open) collapse { onToggle(); true } else expand { onToggle(); true }
            }
            .clickable(onClick = onToggle)
            .padding(
                start = if (indent) TextColumnStart else SectionSide,
                top = FridayDimens.touchTargetMin - FoldHeight,
                end = SectionSide,
            ),
        horizontalArrangement = Arrangement.spacedBy(FoldGap),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // indexOf finds the first match, so for "Done 3" with number 3, at is 5, the prefix is
        // "Done " and the suffix is empty.
        val at = if (number == null) -1 else label.indexOf(number.toString())
        // Falls back to plain text when there is no number or its digits are absent from the
        // label.
        if (number == null || at < 0) {
            BasicText(label, style = lineBox(FridayType.bodySmall), color = muted)
        } else {
            // Only the digits roll; the text around them stays static.
            val rest = lineBox(FridayType.bodySmall)
            // All three pieces share one style and a top edge, so the digits sit level with the
            // text around them.
            Row(verticalAlignment = Alignment.Top) {
                // An empty prefix is skipped, but the suffix is always drawn, even when it is
                // empty.
                if (at > 0) BasicText(label.substring(0, at), style = rest, color = muted)
                RollingNumber(number, style = rest, color = muted, still = still)
                BasicText(label.substring(at + number.toString().length), style = rest, color = muted)
            }
        }
        Chevron(open)
    }
}

@Composable
private fun Chevron(open: Boolean) {
    val colors = FridayTheme.palette
    val reducedMotion = rememberReducedMotion()
    // Turns from 0 to 90 degrees over CHEVRON_MS, or jumps straight there under reduced motion.
    val spin by animateFloatAsState(
        targetValue = if (open) CHEVRON_OPEN_DEGREES else 0f,
        animationSpec = if (reducedMotion) snap() else tween(durationMillis = CHEVRON_MS),
        label = "foldChevron",
    )
    // Because spin is read inside the graphicsLayer block, each animation frame updates only the
    // layer rotation and does not redraw the path.
    Canvas(Modifier.size(ChevronSize).graphicsLayer { rotationZ = spin }) {
        // One grid unit in pixels. A 16dp canvas at density 2 is 32px wide, so box is 2px and the
        // tip lands at x 21px.
        val box = size.width / CHEVRON_BOX
        val mark = Path().apply {
            // The path runs (6,3.5), then (10.5,8), then (6,12.5): a right-pointing angle centered
            // at y 8, the canvas middle, so it turns cleanly about the canvas center.
            moveTo(CHEVRON_BACK * box, CHEVRON_TOP * box)
            lineTo(CHEVRON_TIP * box, CHEVRON_MID * box)
            lineTo(CHEVRON_BACK * box, CHEVRON_BOTTOM * box)
        }
        drawPath(
            mark,
            color = colors.color(ColorRole.Muted),
            style = Stroke(width = ChevronStroke.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round),
        )
    }
}

@Composable
fun SectionHead(label: String, count: Int, modifier: Modifier = Modifier) {
    val colors = FridayTheme.palette
    // The label is drawn in ink and the count in muted color. The count is shown even when it is
    // zero.
    val ink = remember(colors) { colors.producer(ColorRole.Ink) }
    val muted = remember(colors) { colors.producer(ColorRole.Muted) }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = SectionSide, top = GapBeforeSection, end = SectionSide, bottom = HeadBottom),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.Top,
    ) {
        BasicText(label, style = lineBox(FridayType.label), color = ink)
        BasicText(count.toString(), style = lineBox(FridayType.label), color = muted)
    }
}

@Composable
fun DoneDayHead(label: String, modifier: Modifier = Modifier) {
    val colors = FridayTheme.palette
    val muted = remember(colors) { colors.producer(ColorRole.Muted) }
    // No bottom padding, so the rows that follow start right under the caption.
    BasicText(
        label,
        modifier = modifier
            .fillMaxWidth()
            .padding(start = TextColumnStart, top = DayHeadTop, end = SectionSide),
        style = lineBox(FridayType.caption),
        color = muted,
    )
}

@Composable
fun EmptyList(say: String, small: String, modifier: Modifier = Modifier) {
    val colors = FridayTheme.palette
    val ink = remember(colors) { colors.producer(ColorRole.Ink) }
    val muted = remember(colors) { colors.producer(ColorRole.Muted) }
    // Horizontal alignment centers each text block, and TextAlign.Center also centers the lines
    // inside a wrapped message.
    Column(
        modifier = modifier.fillMaxWidth().padding(start = EmptySide, top = EmptyTop, end = EmptySide),
        verticalArrangement = Arrangement.spacedBy(EmptyGap),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        BasicText(
            say,
            modifier = cssLines(Modifier, FridayType.title),
            style = lineBox(FridayType.title).copy(textAlign = TextAlign.Center),
            color = ink,
        )
        BasicText(
            small,
            style = lineBox(FridayType.bodySmall).copy(textAlign = TextAlign.Center),
            color = muted,
        )
    }
}

@Composable
fun NothingLater(modifier: Modifier = Modifier) {
    val colors = FridayTheme.palette
    val muted = remember(colors) { colors.producer(ColorRole.Muted) }
    // The text comes from a resource, so callers pass only a modifier.
    val later = stringResource(R.string.tasks_later_none)
    BasicText(
        later,
        modifier = modifier.fillMaxWidth().padding(start = TextColumnStart, top = GapBeforeSection, end = SectionSide),
        style = lineBox(FridayType.bodySmall),
        color = muted,
    )
}

/** Chevron path points on the 16-unit grid: from x6 out to the tip at x10.5 and back. */
private const val CHEVRON_TOP = 3.5f
/**
 * Vertical center of the path; together with 3.5 and 12.5 it keeps the mark symmetric about the
 * middle.
 */
private const val CHEVRON_MID = 8f
private const val CHEVRON_BOTTOM = 12.5f

private const val CHEVRON_BACK = 6f
/**
 * The tip sits 4.5 units right of the back, matching the 4.5-unit rise from the middle to each
 * end.
 */
private const val CHEVRON_TIP = 10.5f

/**
 * Closed, the chevron points right; open, it turns a quarter circle.
 *
 * The turn snaps instead of animating under reduced motion.
 */
private const val CHEVRON_MS = 150

/**
 * rotationZ turns clockwise on screen, so the right-pointing mark points down when open.
 */
private const val CHEVRON_OPEN_DEGREES = 90f
