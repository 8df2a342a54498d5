package app.friday.feature.focus.page

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Constraints
import app.friday.core.focus.FocusWeek
import app.friday.feature.focus.R

@Composable
private fun SheetBody(
    ui: FocusPageUi,
    view: FocusView,
    week: FocusWeek?,
    colors: FocusPageColors,
    actions: FocusPageActions,
) {
    // A missing week falls back to the day layout even when the week view is selected.
    val weekShown = view == FocusView.Week && week != null
    val sessionsLine =
        week?.let { pluralStringResource(R.plurals.focus_page_sessions, it.sessions, it.sessions) }
    val weekTotal =
        week?.let { stringResource(R.string.focus_page_this_week, spanText(it.minutes)) }
    val heading = dayHeading(ui.selected, ui.today)
    val range = if (weekShown) weekRange(week) else dayLabel(ui.today)
    val rows = ui.rows

    // Every slot always emits exactly one child (an empty Box when it has nothing to
    // show), so the measure block can address the children by position.
    Layout(
        modifier = Modifier.fillMaxWidth(),
        content = {
            Segmented(
                listOf(stringResource(R.string.focus_page_day), stringResource(R.string.focus_page_week)),
                view.ordinal,
                colors,
                listOf(segDayWidth, segWeekWidth),
                { actions.onView(FocusView.entries[it]) },
            )
            BasicText(range, style = Range.copy(color = colors.muted))
            if (weekShown) {
                Bars(week, ui, colors, actions.onSelect)
            } else {
                Box(Modifier)
            }
            if (weekShown && weekTotal != null && sessionsLine != null) {
                Row {
                    BasicText(weekTotal, style = WeekTotal.copy(color = colors.ink))
                    BasicText(
                        sessionsLine,
                        Modifier.padding(start = sessionsGap),
                        style = Body15.copy(color = colors.muted),
                    )
                }
            } else {
                Box(Modifier)
            }
            BasicText(
                heading.uppercase(pageLocale()),
                Modifier.semantics { heading() },
                style = Heading.copy(color = colors.muted),
            )
            if (rows.isEmpty()) {
                BasicText(
                    stringResource(
                        if (ui.selected == ui.today) R.string.focus_page_none_today else R.string.focus_page_none_day,
                    ),
                    style = Body15.copy(color = colors.muted),
                )
            } else {
                Box(Modifier)
            }
            rows.forEach { row -> SessionRow(row, ui, colors) }
            LevelBlock(ui, colors, actions.onLevel)
        },
    ) { measurables, constraints ->
        val w = constraints.maxWidth
        val side = pageSide.roundToPx()
        // Everything but the bars is inset by the page's side padding; the bars span the full width.
        val inner = Constraints(maxWidth = (w - side * 2).coerceAtLeast(0))
        val seg = measurables[0].measure(inner)
        val rangeText = measurables[1].measure(inner)
        val bars = measurables[2].measure(Constraints(maxWidth = w))
        val total = measurables[3].measure(inner)
        val head = measurables[4].measure(inner)
        val none = measurables[5].measure(inner)
        // Rows fill slots 6 through rows.size + 5 and the level block follows at rows.size + 6;
        // with 3 rows that is slots 6–8 and level at 9. Adding or reordering a child in the
        // content block shifts these indices.
        val rowPlaceables = measurables.subList(6, rows.size + 6).map { it.measure(inner) }
        val level = measurables[rows.size + 6].measure(inner)

        // Day view shows no bars or weekly total, so its heading centre is a separate constant.
        val headCentre = (if (weekShown) headingCentre else headingCentreDay).roundToPx()
        // Rows are positioned from the heading centre plus a fixed offset, so they keep the same
        // distance below the heading in both views.
        val rowsTop = headCentre + (firstRowTop - headingCentre).roundToPx()
        val rowStep = rowStep.roundToPx()
        // An empty list still reserves one row for the "none" notice.
        val rowsEnd = rowsTop + if (rows.isEmpty()) rowStep else rows.size * rowStep
        val levelTop = rowsEnd + (if (weekShown) levelGap else levelGapDay).roundToPx()

        // The total height stops at the bottom of the level block, which is always the last child.
        layout(w, levelTop + level.height) {
            seg.place(side, segTop.roundToPx())
            // Right-aligned inside the side padding and vertically centred on the segmented
            // control's centre line.
            rangeText.place(w - side - rangeText.width, segCentre.roundToPx() - rangeText.height / 2)
            bars.place(0, barsTop.roundToPx())
            total.place(side, totalCentre.roundToPx() - total.height / 2)
            head.place(side, headCentre - head.height / 2)
            // Centred on where the first row's title would sit.
            none.place(side, rowsTop + rowTitleCentre.roundToPx() - none.height / 2)
            rowPlaceables.forEachIndexed { i, p -> p.place(side, rowsTop + i * rowStep) }
            level.place(side, levelTop)
        }
    }
}
