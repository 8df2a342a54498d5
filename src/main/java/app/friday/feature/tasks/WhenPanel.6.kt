package app.friday.feature.tasks

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

/**
 * The Length row: a chip showing the current minutes, tapping opens the menu;
 * the Other choice reveals the raw minutes field on this same row.
 */
@Composable
private fun LengthRow(
    draft: TaskDraft,
    key: Any,
    actions: SheetActions,
    onField: (Boolean) -> Unit,
) {
    // rememberSaveable keeps whether the menu is open across configuration changes, so a rotation
    // does not dismiss it.
    val open = rememberSaveable { mutableStateOf(false) }
    val minutes = draft.estimateMin
    // A null estimate reads as the None choice, matching the menu's first item, instead of a
    // minutes count.
    val label =
        if (minutes == null) {
            stringResource(R.string.tasks_len_none)
        } else {
            stringResource(R.string.tasks_opt_minutes, minutes)
        }

    // Joined with the label below so accessibility services announce both the menu's name and the
    // current length.
    val menu = stringResource(R.string.tasks_len_menu)
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = sheetSide),
        horizontalArrangement = Arrangement.spacedBy(RowGap),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The Box holds the chip and the menu together so the DropdownMenu anchors to the chip.
        Box(contentAlignment = Alignment.TopStart) {
            SheetButtonChip(
                label = label,
                onClick = { open.value = true },
                contentDescription = "$menu, $label",
                // While the raw-minutes field is revealed beside it, pin the chip
                // to the field's fixed height.
                height = if (draft.minutesOther) sheetFieldHeight else chipLayoutHeight,
            )
            // The menu takes the sheet's color scheme instead of the surrounding theme.
            MaterialTheme(colorScheme = sheetColorScheme()) {
                DropdownMenu(expanded = open.value, onDismissRequest = { open.value = false }) {
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.tasks_len_none)) },
                        onClick = { setLength(actions, open, MinutesChoice.None) },
                    )
                    // Presets sit between None and Other, in the order MinutesChoice.PRESETS lists
                    // them.
                    for (preset in MinutesChoice.PRESETS) {
                        DropdownMenuItem(
                            text = { Text(stringResource(R.string.tasks_opt_minutes, preset)) },
                            onClick = { setLength(actions, open, MinutesChoice.Preset(preset)) },
                        )
                    }
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.tasks_opt_other)) },
                        onClick = { setLength(actions, open, MinutesChoice.Other) },
                    )
                }
            }
        }
        // The raw minutes field is shown only while Other is the chosen length.
        if (draft.minutesOther) MinutesField(draft, key, actions, onField)
    }
}
