package app.friday.feature.tasks

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

@Composable
private fun DayRow(draft: TaskDraft, words: TasksWords, actions: SheetActions) {
    // Saveable, so an open picker survives recreation.
    var picking by rememberSaveable { mutableStateOf(false) }
    val day = words.today
    // Null for Today, Tomorrow and None, which leaves the calendar chip without a date.
    val picked = (draft.date as? DateChoice.On)?.date
    val requester = remember { BringIntoViewRequester() }

    fun set(choice: DateChoice) {
        actions.onDate(choice)
    }

    // Keep a picked calendar date visible in the scrolling row.
    LaunchedEffect(picked) {
        if (picked != null) {
            requester.bringIntoView()
        }
    }

    val scroll = rememberScrollState()
    // Padding follows horizontalScroll, so the start margin scrolls away with the chips.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .edgeFades(scroll, RowFade, true)
            .horizontalScroll(scroll)
            .padding(start = SheetSide, top = RingOut, bottom = RingOut)
            .selectableGroup(),
        horizontalArrangement = Arrangement.spacedBy(RowGap),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SheetChoice(
            stringResource(R.string.tasks_date_today),
            draft.date == DateChoice.Today,
            { set(DateChoice.Today) },
        )
        SheetChoice(
            stringResource(R.string.tasks_date_tomorrow),
            draft.date == DateChoice.Tomorrow,
            { set(DateChoice.Tomorrow) },
        )
        // A draft with a repeat never offers Anytime; None is only reachable while repeat is null.
        if (draft.repeat == null) {
            SheetChoice(
                stringResource(R.string.tasks_date_anytime),
                draft.date == DateChoice.None,
                { set(DateChoice.None) },
            )
        }
        // The end padding sits inside the requested box, so bringing it into view also reveals the
        // trailing margin.
        Box(Modifier.bringIntoViewRequester(requester).padding(end = SheetSide)) {
            CalendarChip(picked?.let { words.date(it) }, { picking = true })
        }
    }

    if (picking) {
        // Start from the picked date unless it lies in the past, else two days ahead.
        val initial = picked?.takeUnless { it.isBefore(day) } ?: day.plusDays(2)
        TaskDatePicker(
            initial,
            day,
            { date ->
                picking = false
                set(
                    when (date) {
                        // Dates the picker returns for today and tomorrow map to those chips
                        // rather than On(date), so the matching chip shows as selected and the
                        // calendar chip stays empty.
                        day -> DateChoice.Today
                        day.plusDays(1) -> DateChoice.Tomorrow
                        else -> DateChoice.On(date)
                    }
                )
            },
            { picking = false },
        )
    }
}
