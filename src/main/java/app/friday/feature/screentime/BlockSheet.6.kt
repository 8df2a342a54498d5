package app.friday.feature.screentime

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import app.friday.core.config.BlockerConfig
import app.friday.core.designsystem.FridaySpacing

@Composable
private fun FlowRowScope.blockLimitsOptions(
    quick: List<Int>,
    custom: Boolean,
    customTime: MutableState<Boolean>,
    draft: BlockSheetDraft,
    app: BlockSheetApp,
    limit: Int,
    onDraft: (BlockSheetDraft) -> Unit,
) {
    quick.forEach { mins ->
        val candidate = draft.edit(app) { it.copy(dailyTimeMin = mins) }
        BlockOption(
            text = blockDuration(mins.toLong()),
            selected = !custom && limit == mins,
            onClick = { customTime.value = false; onDraft(candidate) },
            enabled = candidate != draft || limit == mins,
        )
    }
    BlockOption(
        text = stringResource(R.string.st_block_custom),
        selected = custom,
        onClick = { customTime.value = true },
    )
}

@Composable
private fun LimitControl(
    app: BlockSheetApp,
    draft: BlockSheetDraft,
    config: BlockerConfig,
    time: Boolean,
    onDraft: (BlockSheetDraft) -> Unit,
    content: @Composable () -> Unit,
) {
    val limits = config.dailyLimit
    val t = config.copy.labels
    val explicit = if (time) draft.rule.dailyTimeMin else draft.rule.dailyOpens
    // A null explicit value means the limit is off; the config default is then shown and used when
    // toggling it on.
    val value = explicit ?: if (time) limits.timeDefaultMin else limits.opensDefault
    // Toggling a limit on seeds it with the shown default value; toggling it off clears it.
    val candidate = if (time) {
        draft.edit(app) { it.copy(dailyTimeMin = if (explicit == null) value else null) }
    } else {
        draft.edit(app) { it.copy(dailyOpens = if (explicit == null) value else null) }
    }
    val title = t.getValue(if (time) "timePerDay" else "opensPerDay")
    val usage = when {
        time && app.averageDailyMs > 0 -> blockerText(
            t.getValue("averageUsage"), "dur" to blockDuration(app.averageDailyMs / 60_000L),
        )
        time -> t.getValue("barelyUsed")
        app.opensToday > 0 -> blockerText(t.getValue("opensToday"), "n" to app.opensToday.toString())
        else -> t.getValue("noOpensToday")
    }
    Column(verticalArrangement = Arrangement.spacedBy(FridaySpacing.m)) {
        BlockSwitchRow(
            title = title,
            description = usage,
            checked = explicit != null,
            enabled = candidate != draft,
            onCheckedChange = { onDraft(candidate) },
        )
        if (explicit != null) content()
    }
}
