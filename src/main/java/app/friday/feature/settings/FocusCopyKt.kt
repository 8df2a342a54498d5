/*
 * Shows the focus levels as one radio group built from a fixed list, marking the row whose value
 * equals the passed level. A tap only reports that row's level through onSelect, so the selection
 * moves only once the caller passes the new level back.
 */
@file:JvmName("FocusCopyKt")

package app.friday.feature.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.friday.core.data.prefs.FocusLevel
import app.friday.core.designsystem.FridaySpacing

/**
 * The order here sets the on-screen order of the rows, from Off to Strict.
 */
private val FocusChoices = listOf(
    Choice(FocusLevel.Off, FocusCopy.OFF, FocusCopy.OFF_SUMMARY),
    Choice(FocusLevel.Nudge, FocusCopy.NUDGE, FocusCopy.NUDGE_SUMMARY),
    Choice(FocusLevel.Strict, FocusCopy.STRICT, FocusCopy.STRICT_SUMMARY),
)

/**
 * The three focus levels as one radio group. While a Strict block is running, a note says that a
 * looser choice waits until the block ends.
 */
@Composable
fun FocusSection(
    level: FocusLevel,
    strictRunning: Boolean,
    onSelect: (FocusLevel) -> Unit,
) {
    Column {
        Column(Modifier.selectableGroup()) {
            FocusChoices.forEach { choice ->
                RadioRow(
                    title = choice.title,
                    summary = choice.summary,
                    selected = choice.value == level,
                    onSelect = { onSelect(choice.value) },
                )
            }
        }
        // Only a note is added while strictRunning is true; the rows themselves stay tappable.
        if (strictRunning) Text(
            FocusCopy.WAITS,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.padding(top = FridaySpacing.s),
        )
    }
}
