package app.friday.feature.goals

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.components.DayRing
import app.friday.feature.tasks.lineBox

// The goal's open shape: the title line, a row of the week's day rings, and
// today's worked line below.

// Spacing around the week row, and the default ring size.
private val WeekTop = 10.dp
private val WeekBottom = 10.dp
private val WeekLetterGap = 4.dp
private val WeekRingSize = 32.dp

/**
 * The open card's lines: the title (with its coloured [titleDot]) and the right-hand text
 * beside it, the week row, then today's status or worked line. Semantics are cleared for
 * the whole block.
 */
@Composable
fun OpenLines(
    card: GoalCardUi,
    open: OpenCard,
    words: GoalsWords,
    roles: CardRoles,
    accent: Color,
) {
    val palette = FridayTheme.palette
    // Colour producers for the card's roles, re-made when the palette or roles change.
    val ink = remember(palette, roles) { palette.producer(roles.ink) }
    val muted = remember(palette, roles) { palette.producer(roles.muted) }
    // The empty semantics block hides all of these lines from accessibility services.
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, modifier = Modifier.clearAndSetSemantics { }) {
        // Title, with the right-hand text beside it when there is any.
        Row(
            Modifier,
            horizontalArrangement = Arrangement.spacedBy(LineGap),
            verticalAlignment = Alignment.Top,
        ) {
            BasicText(
                card.title,
                modifier = Modifier.weight(1f).alignByBaseline().titleDot(accent),
                style = lineBox(FridayType.label),
                color = if (card.ended && card.archivedOn == null) muted else ink,
            )
            val meta = words.right(card)
            // An empty right-hand text is left out entirely, so the row's spacing gap is not added
            // after the title.
            if (meta.isNotEmpty()) {
                BasicText(
                    meta,
                    modifier = Modifier.alignByBaseline(),
                    style = lineBox(FridayType.bodySmall),
                    softWrap = false,
                    maxLines = 1,
                    color = muted,
                )
            }
        }
        WeekRow(
            week = open.week,
            words = words,
            accent = accent,
            ink = palette.color(roles.ink),
            muted = palette.color(roles.muted),
            modifier = Modifier.padding(top = WeekTop),
        )
        // Today (in ink) then the worked total (muted); an archived goal shows its status instead.
        val today = words.openToday(open)
        // Rebuilt only when words, open, today, the card's archive state or status, or the colours change.
        val meta = remember(words, open, today, card.archivedOn, card.status, palette, roles) {
            buildAnnotatedString {
                // An archived goal's status replaces the whole line, so neither today nor the
                // worked total appears.
                if (card.archivedOn != null) {
                    append(words.status(card.status))
                } else {
                    // With no text for today, the line holds only the worked total, with no
                    // leading separator.
                    if (today != null) {
                        withStyle(SpanStyle(color = palette.color(roles.ink))) { append(today) }
                        append(" · ")
                    }
                    append(words.openWorked(open))
                }
            }
        }
        BasicText(
            meta,
            modifier = Modifier.padding(top = WeekBottom),
            style = lineBox(FridayType.bodySmall),
            overflow = TextOverflow.Ellipsis,
            color = muted,
        )
    }
}

/** One row of day columns spread across the full width: each day's weekday letter above
 *  its ring. [ring] wraps each column's content. */
@Composable
fun WeekRow(
    week: List<WeekRing>,
    words: GoalsWords,
    accent: Color,
    ink: Color,
    muted: Color,
    modifier: Modifier = Modifier,
    size: Dp = WeekRingSize,
    ring: @Composable (day: WeekRing, base: @Composable () -> Unit) -> Unit = { _, base -> base() },
) {
    // SpaceBetween puts the first and last days at the edges. A single day sits at the start.
    Row(modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
        for (day in week) {
            // The default wrapper draws the column unchanged.
            ring(day) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // Today's letter in ink, the other days muted.
                    BasicText(
                        words.weekdayLetter(day.day),
                        style = lineBox(FridayType.bodySmall).copy(color = if (day.today) ink else muted),
                    )
                    // Each ring is labelled with its day of the month, drawn in ink.
                    DayRing(day.share, day.state, accent, Modifier.padding(top = WeekLetterGap), size, day.today, ink, day.day.dayOfMonth.toString(), ink)
                }
            }
        }
    }
}
