package app.friday.feature.notebook

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import app.friday.core.config.ColorRole
import app.friday.core.config.FridayColor
import app.friday.core.config.GoalAccent
import app.friday.core.data.notebook.PageLine
import app.friday.core.designsystem.AnimatedPalette
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridayFocus
import app.friday.core.designsystem.FridayIndication
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.components.FridayGlyph
import app.friday.core.designsystem.components.FridayIcon
import app.friday.core.designsystem.components.RingPart
import app.friday.core.designsystem.components.SegmentRing
import app.friday.core.designsystem.components.StillRing
import app.friday.domain.work.rules.DayRow

import java.time.LocalDate
import java.util.Locale

/** The smallest a value is scaled down to fit its cell. */
private const val MIN_VALUE_SCALE = 0.7f

/** The rules above and below the numbers row. */
private val RowsRule = 1.dp

/** The dash a rule draws as on a paper day. */
private val DashOn = 6.dp
/**
 * One dash repeats every 11dp, 6dp drawn and 5dp left blank.
 */
private val DashOff = 5.dp

/** Steps from the goal's own colour to black when darkening it for contrast. */
private const val DARK_STEPS = 50

/** The arrow's glyph size. */
private val ArrowGlyph = 20.dp

/** The gap between cells, and between a cell's lead and its value. */
private val CellGap = 8.dp

/** The style a cell's value is drawn in. */
private val CellValue = FridayType.titleSmallTabular.copy(fontSize = 16.sp, lineHeight = 22.sp)

/** The to-dos ring in the numbers row. */
internal val CellRing = 20.dp

/** The share of the row each time cell takes. */
private const val TIME_WEIGHT = 1.1f

/** The share of the row the to-dos cell takes. */
private const val TODOS_WEIGHT = 1.15f

/** The share of the row the unlocks cell takes. */
private const val UNLOCKS_WEIGHT = 0.8f

/** The four cells' shares summed. */
private const val TOTAL_WEIGHT = 4.15f

/** Past this width the cells take fixed widths out of [CompactRow]. */
private val CompactUpTo = 420.dp
/**
 * The combined width of the four cells, excluding the gaps between them.
 */
private val CompactRow = 340.dp

/** The rules' alpha on a paper day. */
private const val PAPER_RULE_ALPHA = 0.35f

/** The rules' alpha on a plain day. */
private const val PLAIN_RULE_ALPHA = 0.25f

/** A disabled arrow is dimmed to this. */
private const val ARROW_OFF_ALPHA = 0.3f

/**
 * The goal's accent as it should be drawn against [surface], or null when
 * the colour does not parse. When the accent moved onto the surface still
 * falls short of 3:1, the goal's own colour is darkened towards black
 * until it reaches it.
 */
fun accentOn(colour: String?, surface: Color): Color? {
    val base = GoalAccent.parse(colour) ?: return null
    val backdrop = FridayColor(surface.toArgb())
    val lifted = GoalAccent.onSurface(base, backdrop)
    // The lifted accent is used as soon as it reaches 3:1. The darkening walk below runs only when
    // the lift alone is not enough.
    if (FridayColor.contrast(lifted, backdrop) >= 3.0) return Color(lifted.argb)
    // Walk from the goal's own colour towards black until it reads.
    val start = Color(base.argb)
    var darkened = start
    var step = 1
    // Each pass tests the current colour, then moves a further 1/50 of the way from the goal's own
    // colour to black. Step 10 gives 20% black, and step 50 gives pure black. The first test is on
    // the unlifted colour, so a goal colour that already reaches 3:1 comes back unchanged. If even
    // black falls short, the loop stops after 50 steps and black is returned.
    while (FridayColor.contrast(FridayColor(darkened.toArgb()), backdrop) < 3.0 && step <= DARK_STEPS) {
        // Each step blends from start, not from the last result, so the step sizes never compound.
        darkened = lerp(start, Color.Black, step / DARK_STEPS.toFloat())
        step++
    }
    return darkened
}

/** The ring's parts, each in its goal's accent against [surface], or ink when it has none. */
@Composable
internal fun rememberRingParts(
    shares: List<RingShare>,
    surface: Color,
): List<RingPart> {
    val ink = FridayTheme.palette.color(ColorRole.Ink)
    // Keyed on ink as well, so a theme change recolours the parts that fall back to it.
    return remember(shares, surface, ink) {
        shares.map { share ->
            RingPart(
                color = accentOn(share.colour, surface) ?: ink,
                fraction = share.fraction,
            )
        }
    }
}

/** The arrows to the day before and the day after. */
@Composable
fun DayArrows(
    day: LocalDate,
    today: LocalDate,
    actions: PageActions,
    modifier: Modifier = Modifier,
) {
    // Each arrow is enabled by DayReach against today, independently of the other.
    Row(modifier, Arrangement.Start, Alignment.Top) {
        DayArrow(
            icon = FridayIcon.Back,
            label = stringResource(R.string.notebook_day_before),
            on = DayReach.canGoBack(day, today),
            onClick = actions.onDayBefore,
        )
        DayArrow(
            icon = FridayIcon.Chevron,
            label = stringResource(R.string.notebook_day_after),
            on = DayReach.canGoForward(day, today),
            onClick = actions.onDayAfter,
        )
    }
}

@Composable
private fun DayArrow(
    icon: FridayIcon,
    label: String,
    on: Boolean,
    onClick: () -> Unit,
) {
    val palette = FridayTheme.palette
    Box(
        modifier =
            Modifier
                .size(FridayDimens.touchTargetMin)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = FridayIndication(shape = FridayFocus.pill),
                    enabled = on,
                    role = Role.Button,
                    onClick = onClick,
                ).semantics { contentDescription = label },
        contentAlignment = Alignment.Center,
    ) {
        // A disabled arrow keeps its place and is only dimmed, so the other arrow never shifts.
        FridayGlyph(
            icon = icon,
            tint = palette.color(ColorRole.Muted),
            modifier = Modifier.alpha(if (on) 1f else ARROW_OFF_ALPHA),
            size = ArrowGlyph,
        )
    }
}

/**
 * The day's four numbers in one row: to-dos, focus, phone and unlocks,
 * with the day's ring leading the to-dos.
 */
@Composable
fun NumbersRow(
    numbers: DayNumbers,
    surface: Color,
    paper: Boolean,
    modifier: Modifier = Modifier,
) {
    val parts = rememberRingParts(numbers.shares, surface)
    BoxWithConstraints(modifier.fillMaxWidth()) {
        // On a wide row the cells take fixed widths rather than spreading out.
        val compact = maxWidth > CompactUpTo
        NumbersCells(
            numbers = numbers,
            parts = parts,
            unit = if (compact) CompactRow / TOTAL_WEIGHT else null,
            paper = paper,
        )
    }
}

@Composable
private fun NumbersCells(
    numbers: DayNumbers,
    parts: List<RingPart>,
    unit: Dp?,
    paper: Boolean,
) {
    val palette = FridayTheme.palette
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .drawBehind { drawNumberRules(palette = palette, paper = paper) }
                .padding(vertical = 11.dp),
        horizontalArrangement = Arrangement.spacedBy(CellGap),
        verticalAlignment = Alignment.Top,
    ) {
        // An empty lambda still counts as content, so the cell keeps the gap before its value. A
        // null lambda drops both the lead and the gap.
        val compact = unit != null
        // The to-dos lead with the day's ring when there is one.
        val ring: (@Composable () -> Unit)? =
            if (parts.isNotEmpty()) {
                { SegmentRing(parts = parts, size = CellRing) }
            } else if (numbers.todos.value == null) {
                {}
            } else {
                null
            }
        // TOTAL_WEIGHT must stay equal to the sum of these four weights (1.15 + 1.1 + 1.1 + 0.8),
        // or the fixed widths will no longer add up to CompactRow.
        Cell(numbers.todos, TODOS_WEIGHT, compact, width(unit, TODOS_WEIGHT), ring)
        Cell(numbers.focus, TIME_WEIGHT, compact, width(unit, TIME_WEIGHT))
        Cell(numbers.phone, TIME_WEIGHT, compact, width(unit, TIME_WEIGHT))
        Cell(numbers.unlocks, UNLOCKS_WEIGHT, compact, width(unit, UNLOCKS_WEIGHT))
    }
}

private fun width(
    unit: Dp?,
    weight: Float,
): Modifier = if (unit != null) Modifier.width(unit * weight) else Modifier

/** A rule along the top and the bottom of the row, dashed on a paper day. */
private fun DrawScope.drawNumberRules(
    palette: AnimatedPalette,
    paper: Boolean,
) {
    // The paper day draws its rules slightly stronger, at 0.35 alpha against 0.25.
    val rule = palette.color(ColorRole.Ink, if (paper) PAPER_RULE_ALPHA else PLAIN_RULE_ALPHA)
    val width = RowsRule.toPx()
    val dash =
        if (paper) PathEffect.dashPathEffect(floatArrayOf(DashOn.toPx(), DashOff.toPx())) else null
    // Each line sits half a stroke in from the edge, so the whole stroke falls inside the row
    // rather than half of it being clipped.
    for (y in listOf(width / 2f, size.height - width / 2f)) {
        drawLine(rule, Offset(0f, y), Offset(size.width, y), strokeWidth = width, pathEffect = dash)
    }
}

@Composable
private fun RowScope.Cell(
    cell: NumberCell,
    weight: Float,
    compact: Boolean,
    modifier: Modifier = Modifier,
    content: (@Composable () -> Unit)? = null,
) {
    val palette = FridayTheme.palette
    val label =
        when (cell.label) {
            CellLabel.Todos -> stringResource(R.string.notebook_cell_todos)
            CellLabel.TodosSoFar -> stringResource(R.string.notebook_cell_todos_so_far)
            CellLabel.Focus -> stringResource(R.string.notebook_cell_focus)
            CellLabel.Phone -> stringResource(R.string.notebook_cell_phone)
            // An absent labelArg fills the placeholder with an empty string.
            CellLabel.Over -> stringResource(R.string.notebook_cell_over, cell.labelArg.orEmpty())
            CellLabel.Unlock -> stringResource(R.string.notebook_cell_unlock)
            CellLabel.Unlocks -> stringResource(R.string.notebook_cell_unlocks)
        }
    // Read aloud as the figure and its label together.
    val said = cell.value?.let { "$it $label" } ?: label
    Column(
        modifier =
            (if (compact) modifier else Modifier.weight(weight))
                .clearAndSetSemantics { contentDescription = said },
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            content?.invoke()
            if (content != null) Spacer(Modifier.width(CellGap))
            FittedValue(
                // A missing value still takes its line, invisibly, so the labels stay level.
                text = cell.value ?: "–",
                modifier = Modifier.alpha(if (cell.value == null) 0f else 1f),
                color = { palette.color(ColorRole.Ink) },
            )
        }
        // Labels are one line and cut with an ellipsis, so every cell keeps the same height.
        BasicText(
            text = label,
            style = FridayType.caption,
            color = {
                palette.color(if (cell.label == CellLabel.Over) ColorRole.Late else ColorRole.Muted)
            },
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * A value on one line, scaled down to fit the room its cell gives it,
 * but never below [MIN_VALUE_SCALE].
 */
@Composable
private fun FittedValue(
    text: String,
    modifier: Modifier = Modifier,
    color: () -> Color,
) {
    val measurer = rememberTextMeasurer()
    BoxWithConstraints(modifier) {
        // Width in pixels. It is Constraints.Infinity when the parent puts no bound on the width.
        val room = constraints.maxWidth
        // The value's own width at full size.
        val natural =
            remember(text, measurer) {
                measurer.measure(text = text, style = CellValue, softWrap = false, maxLines = 1).size.width
            }
        // Room 80px with a natural width of 100px gives 0.8. With a natural width of 200px, 0.4 is
        // raised to 0.7, and the value is then wider than its room.
        val scale =
            if (room != Constraints.Infinity && natural > room) {
                (room.toFloat() / natural).coerceAtLeast(MIN_VALUE_SCALE)
            } else {
                1f
            }
        BasicText(
            text = text,
            style = if (scale == 1f) CellValue else CellValue.copy(fontSize = CellValue.fontSize * scale),
            color = color,
            maxLines = 1,
            softWrap = false,
        )
    }
}

/** The day's to-dos, one row each: its ring, its title and how it stands. */
@Composable
fun DayToDos(
    rows: List<PageRow>,
    surface: Color,
    modifier: Modifier = Modifier,
) {
    val palette = FridayTheme.palette
    Column(modifier.fillMaxWidth().padding(top = 6.dp)) {
        for (row in rows) {
            val accent = remember(row.colour, surface) { accentOn(row.colour, surface) }
            val missed = row.state == DayRow.State.Missed
            // Missed takes precedence over the count. A multi-count to-do shows done of count
            // whatever its state. Only a single done to-do reads as "done".
            val meta =
                when {
                    missed -> stringResource(R.string.notebook_row_missed)
                    row.count > 1 -> stringResource(R.string.notebook_row_count, row.done, row.count)
                    // English casing rules give the same lowercase result whatever the device
                    // locale.
                    row.state == DayRow.State.Done -> stringResource(R.string.notebook_done).lowercase(Locale.ENGLISH)
                    else -> null
                }
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(vertical = 7.dp)
                        // Read the row as one.
                        .semantics(mergeDescendants = true) {},
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A missed to-do is drawn as late, to match its meta text.
                StillRing(
                    count = row.count,
                    done = row.done,
                    accent = accent,
                    missed = missed,
                    ground = surface,
                )
                Spacer(Modifier.width(12.dp))
                BasicText(
                    text = row.title,
                    modifier = Modifier.weight(1f),
                    style = FridayType.body,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    color = { palette.color(ColorRole.Ink) },
                )
                if (meta != null) {
                    Spacer(Modifier.width(12.dp))
                    BasicText(
                        text = meta,
                        style = FridayType.bodySmallTabular,
                        color = { palette.color(if (missed) ColorRole.Late else ColorRole.Muted) },
                        maxLines = 1,
                    )
                }
            }
        }
    }
}

/** Friday's lines under their heading. */
@Composable
fun HerLinesBlock(
    lines: List<PageLine>,
    paper: Boolean,
    modifier: Modifier = Modifier,
) {
    val palette = FridayTheme.palette
    Column(modifier.fillMaxWidth()) {
        val title = stringResource(R.string.notebook_friday)
        // The shown text may be uppercased, but the spoken description keeps the title as written.
        BasicText(
            // Spaced capitals on a paper day.
            text = if (paper) title.uppercase(Locale.ENGLISH) else title,
            modifier = Modifier.semantics { heading(); contentDescription = title },
            style =
                if (paper) {
                    FridayType.caption.copy(letterSpacing = 0.05.em)
                } else {
                    FridayType.caption
                },
            color = { palette.color(if (paper) ColorRole.Muted else ColorRole.Ink) },
        )
        for (line in lines) {
            BasicText(
                text = line.text,
                modifier = Modifier.padding(top = 6.dp),
                style = FridayType.bodySmall,
                color = { palette.color(ColorRole.Ink) },
            )
        }
    }
}

/** The day's ring for a mark, against the palette's ground. */
@Composable
fun DayMarkRing(
    mark: DayMark,
    modifier: Modifier = Modifier,
    size: Dp = 24.dp,
) {
    val palette = FridayTheme.palette
    when (mark) {
        is DayMark.Local -> {
            // The target colour is used, so the remembered parts change only when the palette's
            // target ground changes.
            val surface = Color(palette.target[ColorRole.Ground].argb)
            // The quantity is chosen by due, and the arguments are full then due.
            SegmentRing(
                parts = rememberRingParts(mark.shares, surface),
                modifier = modifier,
                size = size,
                contentDescription =
                    pluralStringResource(R.plurals.notebook_a11y_ring, mark.due, mark.full, mark.due),
            )
        }

        is DayMark.Server ->
            SegmentRing(
                parts = rememberRingParts(mark.shares, Color(palette.target[ColorRole.Ground].argb)),
                modifier = modifier,
                size = size,
                contentDescription =
                    pluralStringResource(R.plurals.notebook_a11y_ring, mark.of, mark.done, mark.of),
            )
    }
}
