package app.friday.feature.focus.page

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import app.friday.core.focus.FocusWeek
import app.friday.feature.focus.R
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/** The locale the page's dates and upper-cased headings follow: the configuration's first. */
@Composable
@ReadOnlyComposable
internal fun pageLocale(): Locale = LocalConfiguration.current.locales[0]

/**
 * Focus minutes as the page writes a span: "25m", "2h", "1h 25m". The hours and minutes come from
 * [FocusSpan], so 135 reads "2h 15m".
 */
@Composable
@ReadOnlyComposable
internal fun spanText(minutes: Int): String {
    val span = FocusSpan.of(minutes)
    return when {
        span.hours == 0 -> "${span.minutes}m"
        span.minutes == 0 -> "${span.hours}h"
        else -> "${span.hours}h ${span.minutes}m"
    }
}

/** The sessions heading: Today, Yesterday, or the selected day's weekday and date. */
@Composable
@ReadOnlyComposable
internal fun dayHeading(selected: LocalDate, today: LocalDate): String = when (selected) {
    today -> stringResource(R.string.focus_page_today)
    today.minusDays(1) -> stringResource(R.string.focus_page_yesterday)
    else -> DateTimeFormatter.ofPattern("EEEE d MMMM", pageLocale()).format(selected)
}

/** The date beside the day view's switch: today's weekday and date, e.g. "Wed 16 Dec". */
@Composable
@ReadOnlyComposable
internal fun dayLabel(today: LocalDate): String =
    DateTimeFormatter.ofPattern("EEE d MMM", pageLocale()).format(today)

/** The date span beside the week view's switch, from the week's first day to its last. */
@Composable
@ReadOnlyComposable
internal fun weekRange(week: FocusWeek): String {
    val format = DateTimeFormatter.ofPattern("d MMM", pageLocale())
    return "${format.format(week.start)} – ${format.format(week.end)}"
}
