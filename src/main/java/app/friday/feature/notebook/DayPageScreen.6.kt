package app.friday.feature.notebook

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.data.notebook.DayStatus
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import java.util.Locale

// The date header at the top of a day page: the day number, the weekday name, the month line,
// the face and the arrows.
@Composable
private fun DateHead(
    page: PageUi,
    faces: FaceSource,
    local: DayLocal,
    actions: PageActions,
) {
    val palette = FridayTheme.palette
    // The end inset is reduced by the arrow's own inset.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.fillMaxWidth().padding(
            start = Side, end = Side - ArrowInset,
        ),
    ) {
        // The day number has no leading zero: the 5th shows as "5", not "05".
        BasicText(
            page.day.dayOfMonth.toString(), style = DateStyle,
            color = { palette.color(ColorRole.Ink) },
        )
        // The column after this gap takes the remaining width through weight(1f), so a long
        // weekday or month line is ellipsized instead of pushing the face and arrows out of the
        // row.
        Spacer(Modifier.width(12.dp))
        // The weekday and the month line, merged into one heading.
        Column(Modifier.weight(1f).semantics(mergeDescendants = true) { heading() }) {
            // Locale.ENGLISH keeps the weekday name in English whatever the device locale is; FULL
            // gives the whole name, such as "Monday".
            val weekday = page.day.dayOfWeek.getDisplayName(java.time.format.TextStyle.FULL, Locale.ENGLISH)
            // Single line, ellipsized.
            BasicText(
                weekday, style = FridayType.bodyStrong, maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                color = { palette.color(ColorRole.Ink) },
            )
            // The month line depends on local.today as well as on the page's day.
            BasicText(
                DayWords.monthLine(page.day, local.today), style = FridayType.bodySmall, maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                color = { palette.color(ColorRole.Muted) },
            )
        }
        // The face is shown only when the day has a page; a missed day shows it as missed.
        page.page?.let { DayFace(it.face, it.status == DayStatus.Missed, faces) }
        // The navigation arrows for the day.
        DayArrows(page.day, local.today, actions)
    }
}
