package app.friday.feature.tasks

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.friday.domain.work.rules.Repeat
import java.time.DayOfWeek

const val BLOCKS_TAG = "tasks-blocks"

private const val MINUTES_DIGITS = 4

const val MINUTES_TAG = "tasks-minutes"

private val RowGap = 8.dp

private val RowFade = 24.dp

private val DaysTop = 10.dp

private val DayGap = 6.dp

private val DayToggle = 36.dp

private val PickChip = 32.dp

private val PickPadX = 12.dp

private val PickIcon = 16.dp

private val PickGap = 6.dp

private val MinutesField = 96.dp

private val RingOut = 4.dp

// Segment order of the repeat choice; [repeatIndex] indexes into it.
private val REPEAT_CHOICES = listOf(
    RepeatChoice.Never,
    RepeatChoice.Daily,
    RepeatChoice.SomeDays,
    RepeatChoice.MonthlyOnDay,
)

// The when panel: the day (or the start day when it repeats), how it repeats,
// then the day toggles or monthly choices for the chosen shape, then the time
// and, when the card has one, the block editor.
@Composable
internal fun ColumnScope.WhenPanel(card: CardState, words: TasksWords, actions: SheetActions, onField: (Boolean) -> Unit) {
    val draft = card.draft
    val rule = draft.repeat
    PanelLabel(stringResource(if (rule != null) R.string.tasks_lab_starts else R.string.tasks_panel_day))
    DayRow(draft, words, actions)
    PanelLabel(stringResource(R.string.tasks_lab_repeat))
    // Labels in the same order as REPEAT_CHOICES, since a segment's position is used as an index
    // into that list.
    val options = listOf(
        stringResource(R.string.tasks_tok_once),
        stringResource(R.string.tasks_rep_every_day),
        stringResource(R.string.tasks_rep_some),
        stringResource(R.string.tasks_rep_monthly),
    )
    val chosen = repeatIndex(rule)
    // Tapping the segment that is already chosen sends no edit, so picking "some days" again keeps
    // the current day set.
    val pickRepeat = remember(actions, chosen) { { i: Int -> if (i != chosen) actions.onDraft(DraftEdit.RepeatTo(REPEAT_CHOICES[i])) } }
    SegmentChoice(options, chosen, pickRepeat, Modifier.padding(horizontal = sheetSide))
    val marks = when {
        rule is Repeat.Weekly -> rule.days
        // The weekdays rule carries no day set of its own, so its toggles show the fixed WEEKDAYS
        // set.
        rule == Repeat.Weekdays -> WEEKDAYS
        else -> null
    }
    if (marks != null) DayToggles(marks, words, remember(actions) { { day: DayOfWeek -> actions.onDraft(DraftEdit.Day(day)) } })
    // Both monthly shapes share one segment and one set of choices.
    if (rule is Repeat.Monthly || rule == Repeat.MonthlyLast) MonthlyChoices(draft, words, actions)
    PanelLabel(stringResource(R.string.tasks_tok_time))
    LengthRow(draft, card.key, actions, onField)
    // The block editor needs the card's time, so it is left out when there is none.
    card.time?.let { BlockEditor(card, it, words, actions.onDraft) }
}

// Index of the rule's repeat shape in [REPEAT_CHOICES], or -1 when no segment names it.
fun repeatIndex(rule: Repeat?): Int {
    val choice = when (rule) {
        null -> RepeatChoice.Never
        Repeat.Daily -> RepeatChoice.Daily
        Repeat.Weekdays, is Repeat.Weekly -> RepeatChoice.SomeDays
        is Repeat.Monthly, Repeat.MonthlyLast -> RepeatChoice.MonthlyOnDay
        is Repeat.Unknown -> null
    }
    // An unknown rule gives -1, which matches no segment position.
    return if (choice != null) REPEAT_CHOICES.indexOf(choice) else -1
}
