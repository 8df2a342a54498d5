package app.friday.feature.tasks

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.friday.domain.work.rules.Repeat

private val RowGap = 8.dp
private val DaysTop = 2.dp

/** Offers repeating on a numbered day of each month or on the month's last day. */
@Composable
private fun MonthlyChoices(
    draft: TaskDraft,
    words: TasksWords,
    actions: SheetActions,
) {
    val repeat = draft.repeat
    // The day label falls back from the current monthly day, to the day held in the draft, to the
    // start day's day of the month, so a number shows even while another repeat is chosen.
    val monthlyDay = (repeat as? Repeat.Monthly)?.day
        ?: draft.heldMonthDay
        ?: draft.startDay(words.today).dayOfMonth
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = sheetSide, top = DaysTop, end = sheetSide)
            .selectableGroup(),
        horizontalArrangement = Arrangement.spacedBy(RowGap),
        verticalAlignment = Alignment.Top,
    ) {
        // Click handlers are remembered per repeat and actions, so each compares against the
        // repeat current at that composition.
        SheetChoice(
            text = stringResource(R.string.tasks_rep_on_day, words.ordinal(monthlyDay)),
            selected = repeat is Repeat.Monthly,
            onClick = remember(repeat, actions) {
                {
                    // Only switch when not already repeating on a numbered day.
                    if (repeat !is Repeat.Monthly) {
                        actions.onDraft(DraftEdit.RepeatTo(RepeatChoice.MonthlyOnDay))
                    }
                }
            },
        )
        SheetChoice(
            text = stringResource(R.string.tasks_rep_last_day),
            selected = repeat == Repeat.MonthlyLast,
            onClick = remember(repeat, actions) {
                {
                    // Re-tapping the selected choice sends no edit.
                    if (repeat != Repeat.MonthlyLast) {
                        actions.onDraft(DraftEdit.RepeatTo(RepeatChoice.MonthlyLast))
                    }
                }
            },
        )
    }
}
