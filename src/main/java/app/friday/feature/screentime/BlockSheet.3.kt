package app.friday.feature.screentime

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import app.friday.core.config.BlockerConfig
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.components.CloseButton
import app.friday.domain.blocker.BlockRule
import java.time.Instant

// Saves the live draft's rule, stamped with `now`.
private fun saveRule(draft: MutableState<BlockSheetDraft>, now: Instant, onSave: (BlockRule) -> Unit) {
    // Reads draft.value when called, so the latest edits are saved. Every save overwrites
    // createdAt with now, including edits to an existing rule.
    onSave(draft.value.rule.copy(createdAt = now))
}

@Composable
private fun BlockSheetHeader(app: BlockSheetApp, config: BlockerConfig, onDismiss: () -> Unit) {
    // getValue throws NoSuchElementException if a key is missing from the config labels.
    val labels = config.copy.labels
    val palette = FridayTheme.palette
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        Column(
            Modifier.weight(1f),
            Arrangement.spacedBy(FridaySpacing.xs),
            horizontalAlignment = Alignment.Start,
        ) {
            BasicText(
                text = app.label,
                style = FridayType.title.copy(color = palette.color(ColorRole.Ink)),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // Today's usage time and number of opens, shown before editing.
            val usage = if (app.usedTodayMs > 0) {
                // Integer division gives whole minutes, rounded down: 150_000 ms gives 2, and
                // anything under 60_000 ms gives 0.
                blockerText(labels.getValue("sheetUsage"), "dur" to (app.usedTodayMs / 60_000L).blockDuration(), "n" to app.opensToday.toString())
            } else {
                labels.getValue("notUsed")
            }
            // Empty when no rule exists yet, so the text is only the usage. The blocked label is
            // appended with no separator added here.
            val state = if (app.originalRule != null) labels.getValue("sheetBlocked") else ""
            BlockText(
                text = usage + state,
                allCaps = true,
            )
        }
        // Offset moves the button visually without changing its layout space.
        CloseButton(
            onClick = onDismiss,
            modifier = Modifier.offset(CloseNudgeX, CloseNudgeY),
            contentDescription = labels.getValue("close"),
        )
    }
}

@Composable
private fun BlockTabs(draft: BlockSheetDraft, config: BlockerConfig, onTab: (BlockSheetTab) -> Unit) {
    val palette = FridayTheme.palette
    FlowRow(
        Modifier.fillMaxWidth().background(palette.color(ColorRole.Tile), RoundedCornerShape(FridaySpacing.xl)).padding(FridayDimens.segmentedPadding),
        verticalArrangement = Arrangement.spacedBy(FridaySpacing.xs),
    ) {
        // One tab per enum entry, in declaration order. The exhaustive when means a new entry
        // needs a label here. Equal weights share the row evenly.
        BlockSheetTab.entries.forEach { tab ->
            val label =
                when (tab) {
                    BlockSheetTab.LockNow -> config.copy.labels.getValue("lockNowTab")
                    BlockSheetTab.DailyLimit -> config.copy.labels.getValue("dailyLimitTab")
                    BlockSheetTab.Schedule -> config.copy.labels.getValue("scheduleTab")
                }
            BlockTab(label, draft.tab == tab, { onTab(tab) }, Modifier.weight(1f))
        }
    }
}
