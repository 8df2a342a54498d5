package app.friday.feature.talk

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.domain.talk.ClientAction

// Draws one check-in card: its title row, the rows with the "also" caption, the "more" chip
// and the note line.
@Composable
private fun CheckinCardView(
    card: MemoryCardUi.Checkin,
    actions: TalkActions,
    modifier: Modifier = Modifier,
) {
    val palette = FridayTheme.palette
    Column(modifier = modifier.memorySurface()) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1f gives the title all leftover width, which keeps the meta text pinned to
            // the end of the row.
            SheetText(
                text = card.title,
                style = FridayType.bodyStrong,
                role = ColorRole.SheetInk,
                modifier = Modifier
                    .weight(1f)
                    .semantics { heading() },
            )
            val meta = if (card.missed) {
                stringResource(R.string.talk_checkin_missed_meta, card.done, card.of)
            } else {
                // The plural form is chosen by card.of, the total, while both done and of are
                // passed as format arguments. The missed variant uses a fixed string with the same
                // two arguments.
                pluralStringResource(R.plurals.talk_checkin_meta, card.of, card.done, card.of)
            }
            SheetText(
                text = meta,
                style = FridayType.captionTabular,
                role = ColorRole.SheetMuted,
                modifier = Modifier.padding(start = 8.dp),
            )
        }
        Column(modifier = Modifier.padding(top = 8.dp)) {
            var alsoShown = false
            card.rows.forEach { row ->
                if (row.also && !alsoShown) {
                    alsoShown = true
                    // Hairline above the first "also" row.
                    Box(
                        modifier = Modifier
                            .padding(vertical = 8.dp)
                            .fillMaxWidth()
                            .heightIn(min = 1.dp)
                            .drawBehind { drawRect(palette.color(ColorRole.SheetFaint)) },
                    )
                    SheetText(
                        text = stringResource(
                            if (card.pastDay) R.string.talk_checkin_also_that_day else R.string.talk_checkin_also
                        ),
                        style = FridayType.caption,
                        role = ColorRole.SheetMuted,
                        modifier = Modifier
                            .padding(bottom = 4.dp)
                            .semantics { heading() },
                    )
                }
                CheckinRowView(card, row, actions)
            }
        }
        // When more is zero or negative, the chip is left out entirely.
        if (card.more > 0) {
            // The outer box keeps the tap target at least 48dp high even though the visible chip
            // inside can be shorter.
            Box(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .heightIn(min = 48.dp)
                    .clickable { actions.onClient(ClientAction.OpenTasks) },
                contentAlignment = Alignment.CenterStart,
            ) {
                // The "more" chip opens the task list.
                Box(
                    modifier = Modifier
                        .heightIn(min = ChipLayout)
                        .drawBehind {
                            // A corner radius of half the height turns the chip into a pill: a
                            // 40px-high chip gets a 20px radius.
                            drawRoundRect(
                                color = palette.color(ColorRole.SheetFaint),
                                cornerRadius = CornerRadius(size.height / 2f),
                            )
                        }
                        .padding(horizontal = 16.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    SheetText(
                        text = pluralStringResource(R.plurals.talk_checkin_more, card.more, card.more),
                        style = FridayType.label,
                        role = ColorRole.SheetInk,
                    )
                }
            }
        }
        // With a null note, no note line is drawn.
        card.note?.let { note ->
            val noteText = when (note) {
                is CardNote.Server -> note.text
                CardNote.Offline -> stringResource(R.string.talk_checkin_offline)
                CardNote.Failed -> stringResource(R.string.talk_tap_failed)
                CardNote.ChangedSince -> stringResource(R.string.talk_refused_before)
            }
            Muted(text = noteText, modifier = Modifier.padding(top = 8.dp))
        }
    }
}

private val ChipLayout: Dp = 0.dp
