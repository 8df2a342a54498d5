package app.friday.feature.goals

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.goalAccent
import app.friday.feature.tasks.CardPanel
import app.friday.feature.tasks.PanelLabel
import app.friday.feature.tasks.SheetSlot
import app.friday.feature.tasks.SlotBar
import app.friday.feature.tasks.sheetSide

private val BarTop = 0.dp
private val BarBottom = 0.dp

@Composable
private fun GoalCardBodyPanel(
    panelHeight: Dp,
    wide: Boolean,
    open: GoalPicker,
    draft: GoalDraft,
    sheet: CardSheet,
    each: Int,
    words: GoalsWords,
    actions: GoalSheetActions,
    onPick: () -> Unit,
) {
    // Height follows the content only while the finish picker is shown and the draft is not open.
    // Every other case uses the fixed panelHeight.
    CardPanel(
        height = if (open == GoalPicker.Finish && !draft.open) null else panelHeight,
        wide = wide,
        modifier = Modifier.testTag("goals-option-panel"),
    ) {
        // The heading reuses each slot's own label string, so the panel title matches the slot
        // that opened it.
        val title =
            when (open) {
                GoalPicker.Finish -> stringResource(R.string.goals_slot_finish)
                GoalPicker.Date -> stringResource(R.string.goals_slot_date)
                GoalPicker.Colour -> stringResource(R.string.goals_tok_colour)
            }
        PanelLabel(title)
        when (open) {
            GoalPicker.Finish -> FinishOptions(sheet, each, words, actions)
            GoalPicker.Date -> DateOptions(draft, words, actions, onPick)
            GoalPicker.Colour -> ColourOptions(draft, actions)
        }
    }
}

/** Finish, date and colour slots; the date slot is hidden for streak goals. */
@Composable
private fun Slots(
    draft: GoalDraft,
    picker: GoalPicker?,
    words: GoalsWords,
    actions: GoalSheetActions,
) {
    SlotBar(modifier = Modifier.padding(start = sheetSide, top = BarTop, end = sheetSide, bottom = BarBottom)) {
        // remember(actions) keeps each click lambda stable until actions changes, rather than
        // making a new one on every recomposition.
        SheetSlot(
            icon = app.friday.core.designsystem.R.drawable.ic_token_goal,
            label = stringResource(R.string.goals_slot_finish),
            subtitle = words.finish(draft),
            active = picker == GoalPicker.Finish,
            onClick = remember(actions) { { actions.onPicker(GoalPicker.Finish) } },
            modifier = Modifier.testTag("goals-slot-finish"),
        )
        if (!draft.streak) {
            val dateName = stringResource(R.string.goals_slot_date)
            val dateSummary = words.dateSlot(draft)
            // The summary is the visible label. The subtitle is dropped when no date is set
            // (By.None), and the spoken description adds the slot name, which is otherwise not
            // shown.
            SheetSlot(
                icon = app.friday.core.designsystem.R.drawable.ic_token_calendar,
                label = dateSummary,
                subtitle = dateSummary.takeUnless { draft.by == By.None },
                active = picker == GoalPicker.Date,
                onClick = remember(actions) { { actions.onPicker(GoalPicker.Date) } },
                modifier = Modifier.testTag("goals-slot-date"),
                description = "$dateName, $dateSummary",
            )
        }
        val accent = goalAccent(draft.colour, ColorRole.Sheet)
        val colourName = stringResource(R.string.goals_tok_colour)
        // Falls back to the "none" string when colourValue returns null. This text is only read
        // out in the description and is never shown.
        val colourSummary = colourValue(draft.colour) ?: stringResource(R.string.goals_colour_none)
        SheetSlot(
            icon = app.friday.core.designsystem.R.drawable.ic_token_colour,
            label = colourName,
            subtitle = if (accent != null) "" else null,
            active = picker == GoalPicker.Colour,
            onClick = remember(actions) { { actions.onPicker(GoalPicker.Colour) } },
            modifier = Modifier.testTag("goals-slot-colour"),
            accent = accent,
            description = "$colourName, $colourSummary",
        )
    }
}
