package app.friday.feature.tasks

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayFocus
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.fridayIndication
import app.friday.core.designsystem.ignoreMouseSecondary
import java.time.DayOfWeek
import java.time.format.TextStyle

/** Day-of-week toggles: circles on the paper, filled with the sheet's ink when on. */
@Composable
private fun DayToggles(
    days: Set<DayOfWeek>,
    words: TasksWords,
    onToggle: (DayOfWeek) -> Unit,
) {
    val palette = FridayTheme.palette
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = SheetSide, top = DaysTop, end = SheetSide),
        horizontalArrangement = Arrangement.spacedBy(DayGap),
        verticalAlignment = Alignment.Top,
    ) {
        // Always seven toggles in enum order, Monday first, whatever the locale's first day of
        // week.
        for (day in DayOfWeek.entries) {
            val on = day in days
            // Text uses the opposite role from the fill, so the letter stays readable on the
            // filled circle and on bare paper. It is recomputed only when the palette or state
            // changes.
            val tint = remember(palette, on) {
                palette.producer(if (on) ColorRole.Sheet else ColorRole.SheetInk)
            }
            val name = day.getDisplayName(TextStyle.FULL, words.locale)
            // The click ignores the new value and passes the day back, so the caller decides how
            // the set changes.
            Box(
                modifier = Modifier
                    .size(DayToggle)
                    .drawBehind {
                        if (on) {
                            drawCircle(palette.color(ColorRole.SheetInk))
                        } else {
                            // 1dp is converted per density, so the ring keeps its visual width.
                            val stroke = 1.dp.toPx()
                            // Inset the ring by half its width so it stays inside the toggle bounds.
                            drawCircle(
                                color = palette.color(ColorRole.SheetFaint),
                                radius = size.minDimension / 2f - stroke / 2f,
                                style = Stroke(width = stroke),
                            )
                        }
                    }
                    .ignoreMouseSecondary()
                    .toggleable(
                        value = on,
                        interactionSource = null,
                        indication = fridayIndication(FridayFocus.pill, 0.dp, 0.dp, ColorRole.SheetInk),
                        role = Role.Checkbox,
                        onValueChange = { onToggle(day) },
                    )
                    .semantics(mergeDescendants = false) { contentDescription = name },
                contentAlignment = Alignment.Center,
            ) {
                // Only the first letter shows, and letters can coincide between days, so the full
                // name is set as the content description above. take(1) leaves an empty label if
                // the weekday word is empty.
                BasicText(
                    text = words.weekday(day).take(1),
                    style = FridayType.caption.copy(textAlign = TextAlign.Center),
                    color = tint,
                )
            }
        }
    }
}
