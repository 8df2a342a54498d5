package app.friday.feature.goals

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.friday.domain.work.GoalKind
import app.friday.feature.tasks.OptionRow
import app.friday.feature.tasks.SheetHelp

@Composable
private fun ColumnScope.FinishOptions(
    sheet: CardSheet,
    each: Int,
    words: GoalsWords,
    actions: GoalSheetActions,
) {
    val draft = sheet.draft
    // While editing a card whose kind is fixed, only open, the saved kind, or any kind
    // (when the saved kind is open) can be picked.
    val locked = sheet.edit && sheet.kindFixed
    val saved = sheet.savedKind
    fun allowed(kind: GoalKind) = !locked || kind == GoalKind.Open || kind == saved || saved == GoalKind.Open

    fun set(kind: GoalKind) {
        // Only a real change is sent, so tapping the row that is already selected dispatches no
        // edit.
        if (kind != draft.kind) actions.onDraft(GoalEdit.Kind(kind))
        // Picking Open always closes the picker, even when Open was already selected.
        if (kind == GoalKind.Open) actions.onPickerClose()
    }

    // The Open row has no enabled check, so it can always be picked.
    OptionRow(stringResource(R.string.goals_finish_none), draft.open, { set(GoalKind.Open) }, hint = if (draft.open) null else stringResource(R.string.goals_finish_none_sm))
    KindRow(stringResource(R.string.goals_finish_number), stringResource(R.string.goals_finish_number_sm), draft.count, allowed(GoalKind.Count)) { set(GoalKind.Count) }
    KindRow(stringResource(R.string.goals_finish_streak), stringResource(R.string.goals_finish_streak_sm), draft.streak, allowed(GoalKind.Streak)) { set(GoalKind.Streak) }
    // Shown only when a row is actually disabled. A saved Open kind enables every row, so no help
    // appears then.
    if (locked && (!allowed(GoalKind.Count) || !allowed(GoalKind.Streak))) {
        SheetHelp(stringResource(R.string.goals_kind_fixed_help), top = 0.dp)
    }

    when {
        draft.count -> {
            TargetOptions(draft, sheet.opened, actions)
            // The per-each options appear only when creating a card, never when editing one.
            if (!sheet.edit) EachOptions(draft, each, words, actions)
        }
        draft.streak -> DaysOptions(draft, sheet.opened, actions)
    }
}

/// One radio row in the finish picker. A disabled row is greyed out and ignores taps,
/// but stays in the list.
@Composable
private fun KindRow(label: String, hint: String, checked: Boolean, enabled: Boolean, onClick: () -> Unit) {
    OptionRow(
        label = label,
        selected = checked,
        onClick = { if (enabled) onClick() },
        modifier = if (enabled) Modifier else Modifier.alpha(0.45f),
        hint = if (checked || !enabled) null else hint,
    )
}
