package app.friday.feature.goals

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import app.friday.domain.work.WorkLimits
import app.friday.feature.tasks.FieldText
import app.friday.feature.tasks.OptionRow
import app.friday.feature.tasks.BigStepper

/** Edits the days field and passes the result on to the draft as the goal's target. */
private fun onDaysEdit(
    days: FieldText,
    actions: GoalSheetActions,
    next: TextFieldValue,
) = days.edit(next, String::toIntOrNull) { actions.onDraft(GoalEdit.Target(it)) }

/** The deadline options. The "pick" row hands off to onPick. */
@Composable
private fun ColumnScope.DateOptions(draft: GoalDraft, words: GoalsWords, actions: GoalSheetActions, onPick: () -> Unit) {
    OptionRow(stringResource(R.string.goals_date_none), draft.by == By.None) { setDeadline(actions, By.None) }
    OptionRow(stringResource(R.string.goals_by_month), draft.by == By.Month) { setDeadline(actions, By.Month) }
    OptionRow(stringResource(R.string.goals_by_3m), draft.by == By.ThreeMonths) { setDeadline(actions, By.ThreeMonths) }
    OptionRow(stringResource(R.string.goals_by_year), draft.by == By.Year) { setDeadline(actions, By.Year) }
    // Shows the chosen date only while Pick is selected and a date is set; otherwise the chain
    // yields null and the row falls back to the generic pick label.
    val picked = (draft.by == By.Pick).takeIf { it }?.let { draft.picked }?.let(words::shortDate)
    OptionRow(picked ?: stringResource(R.string.goals_by_pick), draft.by == By.Pick, onClick = onPick)
}

/**
 * Every fixed deadline row goes through here, so choosing one also closes the date picker that the
 * Pick row may have opened.
 */
private fun setDeadline(actions: GoalSheetActions, by: By) {
    actions.onDraft(GoalEdit.Deadline(by))
    actions.onPickerClose()
}

/** Each day: a stepper up to WorkLimits.COUNT, showing help text when there is some. */
@Composable
private fun EachOptions(draft: GoalDraft, each: Int, words: GoalsWords, actions: GoalSheetActions) {
    // Null when EachHelp.of has nothing for this count; the stepper then repeats the label where
    // help text would go.
    val help = EachHelp.of(draft, each, words.today)?.let { words.help(it, stringResource(R.string.goals_name_ph)) }
    val label = stringResource(R.string.goals_lab_each_day)
    BigStepper(
        each,
        WorkLimits.COUNT,
        label,
        help ?: label,
        stringResource(R.string.goals_a11y_less),
        stringResource(R.string.goals_a11y_more),
        actions.onEachStep,
    )
}
