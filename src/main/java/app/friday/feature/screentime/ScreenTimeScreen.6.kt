package app.friday.feature.screentime

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.unit.Dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.components.PrimaryButton
import app.friday.core.designsystem.components.TextAction
import app.friday.core.designsystem.components.ChoiceChip

private val SetupCorner: Dp = FridaySpacing.l
private val SetupInset: Dp = FridaySpacing.l
private val SetupGap: Dp = FridaySpacing.s

@Composable
private fun BlockingSetupCard(ui: ScreenTimeUi, onSetup: () -> Unit, onDefer: () -> Unit, painted: Boolean = false) {
    val c = FridayTheme.palette
    val ink = remember(c) { c.producer(ColorRole.Ink) }
    // painted swaps the card fill from Tile to Ground.
    val surface = if (painted) ColorRole.Ground else ColorRole.Tile
    // Modifier order matters: the top gap is applied before the background is drawn, so it stays
    // unpainted, and the inner padding comes after, so content sits inset inside the rounded rect.
    Column(
        modifier = Modifier.fillMaxWidth().padding(top = SetupGap)
            .drawBehind { drawRoundRect(color = c.color(surface), cornerRadius = CornerRadius(SetupCorner.toPx())) }
            .padding(SetupInset),
        verticalArrangement = Arrangement.spacedBy(SetupGap),
    ) {
        // An unlimited line count lets the title wrap fully instead of being cut off.
        StText(ui.setupTitle, FridayType.bodySmall, ink, maxLines = Int.MAX_VALUE)
        // When the width is too narrow, the action moves to a new row, spaced by SetupGap.
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(FridaySpacing.l),
            verticalArrangement = Arrangement.spacedBy(SetupGap),
            itemVerticalAlignment = Alignment.CenterVertically,
        ) {
            PrimaryButton(ui.setupLabel, onSetup, compact = true)
            TextAction(ui.notNowLabel, onDefer)
        }
    }
}

@Composable
fun ListTabs(
    tabs: TabList,
    selected: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.selectableGroup(),
        horizontalArrangement = Arrangement.spacedBy(FridaySpacing.s),
    ) {
        // If selected is outside the label indices, no chip shows as selected.
        for (i in tabs.labels.indices) {
            ChoiceChip(
                label = tabs.labels[i],
                selected = i == selected,
                onClick = { onSelect(i) },
            )
        }
    }
}
