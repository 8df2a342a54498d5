package app.friday.feature.tasks

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.config.ResolvedPalette
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.components.ActionChip
import app.friday.core.designsystem.components.ChoiceChip
import app.friday.core.designsystem.components.ChoiceChipColors
import app.friday.core.designsystem.components.TextAction
import java.time.LocalDate
import kotlin.ranges.IntRange

/**
 * Public so other sheet content can align to the same horizontal margin.
 */
val sheetSide = 20.dp

private val LabelTop = 12.dp
private val LabelBottom = 6.dp
private val HelpTop = 8.dp
private val ErrorTop = 6.dp
private val ChipGap = 8.dp
private val ChipRowTop = 4.dp
private val ChipRowBottom = 6.dp
private val ChipRowGap = 16.dp
// Fixed chip height for the sheet's choices.
val chipLayoutHeight = 32.dp

private val LinksTop = 8.dp
private val StepperHeight = 48.dp

/**
 * The minimum width keeps the buttons from shifting as the number gains or loses digits.
 */
private val StepperNumber = 56.dp

// Below this luminance the sheet surface counts as dark.
private const val DARK_SHEET = 0.5f

/** Alpha of a disabled stepper button. */
const val STEP_DISABLED_ALPHA = 0.4f

/**
 * Eyebrow marking a section inside a sheet, drawn in the sheet's muted ink.
 */
@Composable
fun SheetLabel(text: String, modifier: Modifier = Modifier) {
    val palette = FridayTheme.palette
    val muted = remember(palette) { palette.producer(ColorRole.SheetMuted) }
    BasicText(
        text = text,
        modifier = modifier
            .fillMaxWidth()
            .padding(start = sheetSide, top = LabelTop, end = sheetSide, bottom = LabelBottom),
        style = lineBox(FridayType.caption),
        color = muted,
    )
}

/** Helper line under a control; [warn] colors it as a problem, not a hint. */
@Composable
fun SheetHelp(text: String, modifier: Modifier = Modifier, warn: Boolean = false, top: Dp? = null, style: TextStyle = FridayType.bodySmall) {
    val palette = FridayTheme.palette
    val color = remember(palette, warn) {
        // Keyed on warn as well as palette, so toggling warn recolors the line.
        palette.producer(if (warn) ColorRole.Late else ColorRole.SheetMuted)
    }
    BasicText(
        text = text,
        modifier = modifier
            .fillMaxWidth()
            .padding(start = sheetSide, top = top ?: if (warn) ErrorTop else HelpTop, end = sheetSide),
        style = lineBox(style),
        color = color,
    )
}

/**
 * The sheet's title block: title on the left, optional trailing [content] on
 * the right.
 */
@Composable
fun SheetHead(
    title: String,
    modifier: Modifier = Modifier,
    top: Dp = 2.dp,
    content: @Composable RowScope.() -> Unit = {},
) {
    val palette = FridayTheme.palette
    val ink = remember(palette) { palette.producer(ColorRole.SheetInk) }
    // The end inset is 8.dp instead of sheetSide, leaving room for trailing content.
    Row(
        modifier = modifier.fillMaxWidth().padding(start = sheetSide, top = top, end = 8.dp, bottom = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        BasicText(
            text = title,
            modifier = Modifier.weight(1f).cssLines(FridayType.title).semantics { heading() },
            style = FridayType.title,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            color = ink,
        )
        content()
    }
}

/**
 * The option-chip wrap flow, padded to the sheet's margins.
 *
 * [choices] marks the row as a selectable group. [links] uses the tighter
 * insets of the link chips.
 */
@Composable
fun ChipRow(
    modifier: Modifier = Modifier,
    choices: Boolean = true,
    links: Boolean = false,
    content: @Composable () -> Unit,
) {
    FlowRow(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                start = sheetSide,
                top = if (links) LinksTop else ChipRowTop,
                end = sheetSide,
                bottom = if (links) 0.dp else ChipRowBottom,
            )
            // Groups the options so accessibility services treat them as one selection.
            .then(if (choices) Modifier.selectableGroup() else Modifier),
        horizontalArrangement = Arrangement.spacedBy(ChipGap),
        // Gap between wrapped rows.
        verticalArrangement = Arrangement.spacedBy(ChipRowGap),
    ) { content() }
}

/**
 * One option chip — a [ChoiceChip] in the sheet's palette, pinned to the
 * 32.dp layout height; colors are [ChoiceChipColors.sheet].
 *
 * [description] adds detail under the label.
 */
@Composable
fun SheetChoice(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    description: String? = null,
) {
    ChoiceChip(
        label = label,
        selected = selected,
        onClick = onClick,
        modifier = modifier,
        description = description,
        colors = ChoiceChipColors.sheet,
        layoutHeight = chipLayoutHeight,
    )
}

/**
 * The sheet's number stepper: − n +. Each button disables at its end of
 * [range].
 */
@Composable
fun Stepper(
    value: Int,
    range: IntRange,
    label: String,
    onStep: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = FridayTheme.palette
    val ink = remember(palette) { palette.producer(ColorRole.SheetInk) }
    // Pill-shaped track behind the row.
    val faint = remember(palette) {
        { scope: DrawScope ->
            scope.drawRoundRect(
                color = palette.color(ColorRole.SheetFaint),
                cornerRadius = CornerRadius(scope.size.height / 2f),
            )
        }
    }
    Row(
        // Semantics on the container: the buttons carry their own roles and enabled state.
        modifier = modifier
            .height(StepperHeight)
            .drawBehind(faint)
            .semantics(mergeDescendants = false) { contentDescription = label },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val lessLabel = stringResource(R.string.tasks_a11y_less)
        // The minus button is enabled only while value is above range.first. onStep receives the
        // delta, -1 or +1, not the new value.
        StepButton("−", lessLabel, value > range.first) { onStep(-1) }
        BasicText(
            text = value.toString(),
            modifier = Modifier.widthIn(min = StepperNumber),
            // Tabular digits keep the number's width steady.
            style = FridayType.body.copy(fontFeatureSettings = "tnum", textAlign = TextAlign.Center),
            color = ink,
        )
        // The plus button is enabled only while value is below range.last, so at range.last it
        // greys out.
        StepButton("+", stringResource(R.string.tasks_a11y_more), value < range.last) { onStep(1) }
    }
}

@Composable
private fun StepButton(glyph: String, description: String, enabled: Boolean, onClick: () -> Unit) {
    val palette = FridayTheme.palette
    val ink = remember(palette) { palette.producer(ColorRole.SheetInk) }
    // The box is sized to the minimum touch target even though only a glyph is drawn inside.
    Box(
        modifier = Modifier
            .size(FridayDimens.touchTargetMin)
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
            // The button is announced by its description, not its glyph.
            .semantics(mergeDescendants = false) { contentDescription = description }
            .alpha(if (enabled) 1f else STEP_DISABLED_ALPHA),
        contentAlignment = Alignment.Center,
    ) { BasicText(text = glyph, style = FridayType.title, color = ink) }
}

/**
 * The sheet's destination chips, one per link found in [notes]. The action is
 * the caller's.
 */
@Composable
fun LinkChips(notes: String, openLink: (String) -> Unit, modifier: Modifier = Modifier) {
    val links = remember(notes) { NoteLinks.find(notes) }
    // With no links nothing is emitted, so the row's padding takes no space either.
    if (links.isEmpty()) return
    ChipRow(modifier, choices = false, links = true) {
        for (link in links) {
            // Each chip is announced as opening its link's host instead of reading the arrow and
            // label.
            val description = stringResource(R.string.tasks_link_open, link.host)
            ActionChip(
                text = "↗ ${link.label}",
                onClick = { openLink(link.url) },
                modifier = Modifier.semantics(mergeDescendants = false) { contentDescription = description },
            )
        }
    }
}

/**
 * The M3 color scheme the sheet draws with: the active palette's sheet roles
 * (sheet / ink / muted / faint) over the dark or light defaults, picked by the
 * sheet's luminance.
 */
@Composable
fun sheetColorScheme(): ColorScheme {
    val target = FridayTheme.palette.target
    // Keyed on the resolved palette, the scheme is rebuilt only when that palette changes.
    return remember(target) {
        val panel = sheetColor(target, ColorRole.Sheet)
        // A panel below 0.5 luminance starts from the dark defaults, so any roles not overridden
        // below keep contrast suited to the panel.
        val base = if (panel.luminance() < DARK_SHEET) darkColorScheme() else lightColorScheme()
        val ink = sheetColor(target, ColorRole.SheetInk)
        val muted = sheetColor(target, ColorRole.SheetMuted)
        val chip = sheetColor(target, ColorRole.SheetFaint)
        base.copy(
            primary = ink,
            onPrimary = panel,
            secondaryContainer = chip,
            onSecondaryContainer = ink,
            surface = panel,
            onSurface = ink,
            onSurfaceVariant = muted,
            outline = muted,
            surfaceContainerHigh = panel,
        )
    }
}

/**
 * Reads the role directly from the resolved palette, not through the palette's producers.
 */
private fun sheetColor(target: ResolvedPalette, role: ColorRole): Color = Color(target.get(role).argb)

/**
 * A date picker dialog in the sheet's colors, limited to `earliest..latest`
 * (no upper limit when [latest] is null). Saving without a selection
 * dismisses.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TaskDatePicker(
    initial: LocalDate,
    earliest: LocalDate,
    onPick: (LocalDate) -> Unit,
    onDismiss: () -> Unit,
    latest: LocalDate? = null,
) {
    // The picker works in UTC-midnight millis.
    val initialMillis = initial.toEpochDay() * DAY_MS
    val selectable = remember(earliest, latest) {
        object : SelectableDates {
            override fun isSelectableDate(utcTimeMillis: Long): Boolean {
                // Integer division maps any instant within a UTC day to that day's epoch day, so
                // the picker's time of day never affects the range check.
                val day = utcTimeMillis / DAY_MS
                return day >= earliest.toEpochDay() &&
                    (latest == null || day <= latest.toEpochDay())
            }

            /**
             * Years are checked only coarsely here. Inside a boundary year, isSelectableDate still
             * rejects the days outside the range.
             */
            override fun isSelectableYear(year: Int): Boolean =
                year >= earliest.year && (latest == null || year <= latest.year)
        }
    }
    // The state is remembered, so initialSelectedDateMillis seeds only the first selection and a
    // later change to initial does not reselect.
    val state = rememberDatePickerState(
        initialSelectedDateMillis = initialMillis,
        selectableDates = selectable,
    )
    // The dialog and picker read MaterialTheme.colorScheme, so wrapping them here is what puts
    // them in the sheet's roles.
    MaterialTheme(colorScheme = sheetColorScheme()) {
        // Confirming with no selected date calls onDismiss instead of onPick, so onPick always
        // receives a date.
        DatePickerDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                TextAction(
                    stringResource(R.string.tasks_sheet_save),
                    { state.selectedDateMillis?.let { onPick(LocalDate.ofEpochDay(it / DAY_MS)) } ?: onDismiss() },
                    modifier = Modifier.padding(horizontal = sheetSide),
                )
            },
            dismissButton = {
                TextAction(
                    stringResource(app.friday.core.designsystem.R.string.action_close),
                    onDismiss,
                    modifier = Modifier.padding(horizontal = sheetSide),
                )
            },
        ) { DatePicker(state = state) }
    }
}

/**
 * Milliseconds in one day, 86,400,000. Epoch day 1 times this gives 86,400,000, UTC midnight of
 * 1970-01-02, which is the form the picker's millis take.
 */
private const val DAY_MS = 86_400_000L
