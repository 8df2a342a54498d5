package app.friday.feature.talk

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The chips an older reply keeps (the live plan's, a held check-in's), drawn under its cards
 * with the same pills as the screen's quick replies; the first primary chip takes the accent.
 */
@Composable
internal fun InlineChips(chips: List<ChipUi>, onChip: (ChipUi) -> Unit, modifier: Modifier = Modifier) {
    Row(
        modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(top = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        chips.forEach { chip -> QuickReply(chip.label, chip.primary, { onChip(chip) }) }
    }
}
