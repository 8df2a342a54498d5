/*
 * Draws three parts of the focus page: a segmented pill switch, the week's bar chart and the
 * block-level section. LevelBlock feeds Segmented the FocusLevel names, the index of ui.level and
 * per-segment widths, and maps a tapped index back to a level through the same entries list. Bars
 * reads a FocusWeek along with the page's selected and today dates. All three parts take
 * FocusPageColors, hold no remembered state and report choices only through their callbacks.
 */
package app.friday.feature.focus.page

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import app.friday.core.data.prefs.FocusLevel
import app.friday.core.focus.FocusWeek
import app.friday.feature.focus.R
import java.time.format.TextStyle as DayNameStyle

/**
 * A pill track of [labels], each segment [widths] wide; the [selected] one sits on an ink pill.
 * A tap reports the segment's index.
 */
@Composable
internal fun Segmented(
    labels: List<String>,
    selected: Int,
    colors: FocusPageColors,
    widths: List<Dp>,
    onSelect: (Int) -> Unit,
) {
    // The track background is drawn before the padding, so SegInset leaves a ring of track around
    // the segments. selectableGroup makes assistive services read each selectable segment as one
    // of a set.
    Row(
        modifier = Modifier
            .height(SegHeight)
            .background(colors.muted.copy(alpha = EDGE_ALPHA), RoundedCornerShape(SegHeight / 2))
            .padding(SegInset)
            .selectableGroup(),
        horizontalArrangement = Arrangement.spacedBy(SegGap),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // widths is indexed by label position, so it needs at least as many entries as labels or
        // widths[index] throws. A selected index outside labels highlights no segment.
        labels.forEachIndexed { index, label ->
            val on = index == selected
            // Only the selected segment paints the ink pill, with the track's corner radius. Its
            // text turns to the ground colour on the pill and stays ink elsewhere.
            Box(
                modifier = Modifier
                    .width(widths[index])
                    .fillMaxHeight()
                    .then(if (on) Modifier.background(colors.ink, RoundedCornerShape(SegHeight / 2)) else Modifier)
                    .selectable(selected = on, role = Role.Tab, onClick = { onSelect(index) }),
                contentAlignment = Alignment.Center,
            ) {
                BasicText(label, style = SegText.copy(color = if (on) colors.ground else colors.ink))
            }
        }
    }
}

/**
 * The week's chart: a bar a day on a shared base line, scaled to the week's busiest day, its time
 * above and its weekday letter below. Days still to come fade; the selected day stands out and a
 * tap on a reached day selects it.
 */
@Composable
internal fun Bars(
    week: FocusWeek,
    ui: FocusPageUi,
    colors: FocusPageColors,
    onSelect: (java.time.LocalDate) -> Unit,
) {
    // The locale gives both the narrow weekday letter under each bar and the full day name read
    // out by accessibility.
    val locale = pageLocale()
    val spoken = stringResource(R.string.focus_page_bar_spoken)
    val selectedWord = stringResource(R.string.focus_page_bar_selected)
    // At least one minute, so an empty week draws flat bars instead of dividing by zero.
    val busiest = week.days.maxOf { it.minutes }.coerceAtLeast(1)
    // The page's measures run from the sheet's top; the chart itself starts at barsTop.
    val base = BarBase - barsTop
    // The Box stacks the base-line Canvas beneath the row of bars, and both fill BarsHeight.
    Box(Modifier.fillMaxWidth().height(BarsHeight)) {
        Canvas(Modifier.fillMaxSize()) {
            // The base line is drawn once across the whole chart, inset by pageSide on each side
            // to match the row's horizontal padding.
            drawLine(
                colors.muted.copy(alpha = BASE_LINE_ALPHA),
                Offset(pageSide.toPx(), base.toPx()),
                Offset(size.width - pageSide.toPx(), base.toPx()),
                BaseLine.toPx(),
            )
        }
        Row(
            modifier = Modifier.fillMaxSize().padding(horizontal = pageSide).selectableGroup(),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            // Each day gets a slot BarHalf * 2 wide, and SpaceBetween spreads the slots across the
            // row. The chosen alpha applies to both the bar and its time label.
            week.days.forEach { day ->
                val selected = day.date == ui.selected
                val span = FocusSpan.of(day.minutes)
                val described = "$spoken, " + stringResource(R.string.focus_page_bar_hours_minutes, span.hours, span.minutes)
                // Future is checked first, so a future day stays faded even when it equals
                // ui.selected; its selectable is also disabled, so it can't be tapped.
                val alpha = when {
                    day.future -> FUTURE_ALPHA
                    selected -> 1f
                    else -> OTHER_BAR_ALPHA
                }
                val letter = day.date.dayOfWeek.getDisplayName(DayNameStyle.NARROW, locale)
                // Children are measured in content order (bar canvas, time label, weekday letter),
                // and the measurables indices below rely on that order.
                Layout(
                    modifier = Modifier
                        .width(BarHalf * 2)
                        .fillMaxHeight()
                        .selectable(
                            selected = selected,
                            enabled = !day.future,
                            role = Role.Tab,
                            onClick = { onSelect(day.date) },
                        )
                        .semantics {
                            contentDescription = "${day.date.dayOfWeek.getDisplayName(DayNameStyle.FULL, locale)}, $described"
                            // Only the selected bar gets a state description; the others carry
                            // just the day name and the spoken time.
                            if (selected) stateDescription = selectedWord
                        },
                    content = {
                        Canvas(Modifier.fillMaxSize()) {
                            // Height scales linearly against the busiest day. If BarTall is 100 px
                            // and the busiest day has 120 minutes, a 30-minute day gets 100 * 30 /
                            // 120 = 25 px. The busiest day always reaches the full BarTall, and a
                            // day with 0 minutes draws a zero-height rect.
                            val tall = BarTall.toPx() * day.minutes / busiest
                            // The rect's bottom sits on base, so every bar grows upward from the
                            // shared line.
                            drawRoundRect(
                                color = colors.ink.copy(alpha = alpha),
                                topLeft = Offset(0f, base.toPx() - tall),
                                size = Size(size.width, tall),
                                cornerRadius = CornerRadius(BarRadius.toPx()),
                            )
                        }
                        BasicText(
                            if (day.minutes > 0) spanText(day.minutes) else "",
                            style = BarLabel.copy(color = colors.ink.copy(alpha = alpha)),
                            softWrap = false,
                        )
                        BasicText(
                            letter,
                            style = (if (day.date == ui.today) LetterToday else Letter).copy(color = colors.muted),
                        )
                    },
                ) { measurables, constraints ->
                    val w = constraints.maxWidth
                    val h = constraints.maxHeight
                    // The bar canvas is fixed to the slot's size. The label and the letter are
                    // measured unconstrained, so a time wider than the slot extends past both of
                    // its sides, still centred.
                    val bar = measurables[0].measure(Constraints.fixed(w, h))
                    val label = measurables[1].measure(Constraints())
                    val mark = measurables[2].measure(Constraints())
                    // The bar height is recomputed here, truncated to whole pixels (25.7 px
                    // becomes 25), so the label's position follows the drawn top. BarLabelAbove
                    // and LetterBelow measure to each text's centre, hence the half-height
                    // subtractions.
                    val tall = (BarTall.toPx() * day.minutes / busiest).toInt()
                    layout(w, h) {
                        bar.place(0, 0)
                        // The time sits above the bar's top and the letter below the base line,
                        // both centred on the bar.
                        label.place((w - label.width) / 2, base.roundToPx() - tall - BarLabelAbove.roundToPx() - label.height / 2)
                        mark.place((w - mark.width) / 2, base.roundToPx() + LetterBelow.roundToPx() - mark.height / 2)
                    }
                }
            }
        }
    }
}

/**
 * How much a focus blocks: the level heading, the Off/Nudge/Strict switch and what the chosen
 * level does. While a strict block runs, a looser choice waits for it to end, and the block says so.
 */
@Composable
internal fun LevelBlock(
    ui: FocusPageUi,
    colors: FocusPageColors,
    onLevel: (FocusLevel) -> Unit,
) {
    // Segments follow FocusLevel.entries order, so the index Segmented reports maps straight back
    // through levels[it].
    val levels = FocusLevel.entries
    val names = levels.map { level ->
        stringResource(
            when (level) {
                // Both whens must cover every level, so a new FocusLevel won't compile until it
                // has a name and a summary here.
                FocusLevel.Off -> R.string.focus_page_level_off
                FocusLevel.Nudge -> R.string.focus_page_level_nudge
                FocusLevel.Strict -> R.string.focus_page_level_strict
            },
        )
    }
    // The summary describes the chosen level, not the block that may be running.
    val summary = stringResource(
        when (ui.level) {
            FocusLevel.Off -> R.string.focus_page_level_off_summary
            FocusLevel.Nudge -> R.string.focus_page_level_nudge_summary
            FocusLevel.Strict -> R.string.focus_page_level_strict_summary
        },
    )
    Column(Modifier.fillMaxWidth()) {
        // Uppercasing uses the page locale, so that locale's casing rules apply.
        BasicText(
            stringResource(R.string.focus_page_level).uppercase(pageLocale()),
            style = Heading.copy(color = colors.muted),
        )
        Box(Modifier.padding(top = LevelSegGap)) {
            // The Off segment takes segDayWidth and the other levels take segWeekWidth; the widths
            // list is built in the same order as names.
            Segmented(
                names,
                levels.indexOf(ui.level),
                colors,
                levels.map { if (it == FocusLevel.Off) segDayWidth else segWeekWidth },
                { onLevel(levels[it]) },
            )
        }
        BasicText(
            if (ui.strictRunning && ui.level != FocusLevel.Strict) {
                stringResource(R.string.focus_page_tag, summary, stringResource(R.string.focus_page_level_waits))
            } else {
                summary
            },
            Modifier.padding(top = LevelSummaryGap),
            style = Body15.copy(color = colors.muted),
        )
    }
}
