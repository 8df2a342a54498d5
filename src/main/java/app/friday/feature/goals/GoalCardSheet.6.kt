package app.friday.feature.goals

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.goalAccent
import app.friday.core.designsystem.components.DayRing
import app.friday.core.designsystem.components.DayRingState
import app.friday.feature.tasks.FieldText
import app.friday.feature.tasks.LocalSheetEntry
import app.friday.feature.tasks.QuickField
import app.friday.feature.tasks.sheetSide
import app.friday.feature.tasks.shakeOn
import app.friday.feature.tasks.takeCodePoints

private val HeadTop = 4.dp
private val HeadGap = 12.dp
private val HeadEnd = 14.dp
private val CardRing = 20.dp // the small DayRing leading the header
private val CardRingTop = 3.dp
private val NameTop = 2.dp
private val SaveSize = 24.dp

/**
 * The card sheet's header: a small `DayRing` tinted with the draft accent
 * leads the title field.
 */
@Composable
private fun Head(
    sheet: CardSheet,
    name: FieldText,
    focus: FocusRequester,
    actions: GoalSheetActions,
    onSave: () -> Unit,
) {
    val open = sheet.picker != null
    val palette = FridayTheme.palette
    // No custom accent → the sheet's own ink.
    val accent = goalAccent(sheet.draft.colour, ColorRole.Sheet) ?: palette.color(ColorRole.SheetInk)
    // Room for the trailing buttons: two while editing, one otherwise.
    val trailing = (if (sheet.edit) 2 else 1) * (SaveSize + HeadGap)
    // End padding keeps the title clear of the trailing buttons: editing gives 14 + 2 × (24 + 12)
    // = 86dp, otherwise 14 + 36 = 50dp.
    Row(
        Modifier.padding(start = sheetSide, top = HeadTop, end = HeadEnd + trailing),
        horizontalArrangement = Arrangement.spacedBy(HeadGap),
        verticalAlignment = Alignment.Top,
    ) {
        // With the fraction fixed at 0f, the ring shows the draft accent, not progress.
        DayRing(
            fraction = 0f,
            state = DayRingState.InProgress,
            colour = accent,
            modifier = Modifier.padding(top = CardRingTop),
            size = CardRing,
        )
        // Only a name error shakes the title; any other error passes 0. Both the local requester
        // and the sheet entry's can focus the field.
        QuickField(
            text = name,
            onText = remember(actions) { { actions.onDraft(GoalEdit.Title(it)) } },
            placeholder = stringResource(R.string.goals_new_title),
            style = FridayType.title,
            modifier = Modifier
                .weight(1f)
                .padding(top = NameTop)
                .shakeOn(if (sheet.error == GoalError.Name) sheet.shake else 0)
                // While a picker is open, a touch on the title closes it.
                .pointerInput(open) {
                    // The key is `open`, so this block restarts whenever a picker opens or closes;
                    // while none is open no handler runs and touches go straight to the field.
                    if (open) {
                        // Each gesture ends only when every pointer lifts, so one press dismisses
                        // once.
                        awaitEachGesture {
                            // Initial pass sees the press before the field's own handlers, and the
                            // down is not consumed, so the same touch still reaches the field.
                            awaitFirstDown(pass = PointerEventPass.Initial)
                            actions.onDismissPicker()
                        }
                    }
                },
            fieldModifier = Modifier
                .focusRequester(focus)
                .focusRequester(LocalSheetEntry.current)
                .testTag("goals-name"),
            maxLines = 3,
            // Titles stay on one logical line and are capped at 200 code points.
            filter = remember { { it: String -> it.replace('\n', ' ').takeCodePoints(200) } },
            keyboard = KeyboardOptions(
                capitalization = KeyboardCapitalization.Sentences,
                imeAction = ImeAction.Done,
            ),
            keyboardActions = KeyboardActions(onDone = { onSave() }),
        )
    }
}
