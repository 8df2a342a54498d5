package app.friday.feature.goals

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import app.friday.feature.tasks.QuickGrab
import app.friday.feature.tasks.TaskDatePicker
import app.friday.feature.tasks.rememberFieldText

/**
 * The goal card: its settings body under a row of head actions, with a date picker shown over them while a date is
 * being picked.
 */
@Composable
fun ColumnScope.GoalCardSheet(sheet: CardSheet, words: GoalsWords, actions: GoalSheetActions) {
    val draft = sheet.draft
    val picker = sheet.picker
    val day = words.today

    val focus = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current

    // Save is ready only when the draft has no error and the user is signed in. A ready save first clears focus and
    // hides the keyboard before handing off to the save action.
    val ready = draft.error() == null && !sheet.signedOut
    // Rebuilt when ready or a capture changes. Only the focus and keyboard steps depend on ready;
    // onSave is called either way.
    val save = remember(ready, focusManager, keyboard, actions) {
        { if (ready) { focusManager.clearFocus(); keyboard?.hide() }; actions.onSave() }
    }

    // The name field's text, kept for the opened card and seeded from the draft's title.
    val name = rememberFieldText(sheet.opened, draft.title)

    // Whether the date picker is on.
    var picking by rememberSaveable { mutableStateOf(false) }

    // Runs each time a picker shows or goes: while one is up the keyboard closes; otherwise, on a new card (not an
    // edit) that asks for it, the cursor goes to the name and the keyboard opens.
    LaunchedEffect(picker == null) {
        // The key is picker == null rather than picker itself, so swapping one open picker for
        // another does not run this again.
        if (picker != null) {
            keyboard?.hide()
        } else if (actions.focusName && !sheet.edit) {
            focus.requestFocus()
            keyboard?.show()
        }
    }

    // While a picker is open, back closes the picker, not the sheet.
    BackHandler(picker != null, actions.onPickerClose)

    QuickGrab()

    // fill = false lets the box take less than the leftover height when its content is short.
    // HeadActions comes after the body, so it draws over it at the top end.
    Box(Modifier.weight(1f, fill = false), contentAlignment = Alignment.TopStart) {
        GoalCardBody(sheet, name, focus, words, actions, save) { picking = true }
        HeadActions(sheet, ready, actions, save, Modifier.align(Alignment.TopEnd))
    }

    // The date picker opens on the picked date when it lies after today, else 60 days out; the earliest pickable day
    // is the day after today.
    if (picking) {
        // A picked date of today or earlier opens 60 days out; a picked tomorrow opens on
        // tomorrow.
        val initial = draft.picked?.takeIf { it.isAfter(day) } ?: day.plusDays(60)
        // The same day that set the limits is handed to onPickDate.
        TaskDatePicker(initial, day.plusDays(1), { actions.onPickDate(day, it); picking = false }, { picking = false })
    }
}
