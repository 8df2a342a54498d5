package app.friday.feature.screentime

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.friday.core.config.BlockerConfig
import app.friday.domain.blocker.LockKind
import app.friday.domain.blocker.MonotonicSnapshot
import java.time.Instant
import java.time.ZoneId

// Block-duration options and the custom pick-time option of the block sheet, together
// with the helpers that apply the chosen lock to the draft.
@Composable
private fun FlowRowScope.blockNowOptions(
    config: BlockerConfig,
    draft: BlockSheetDraft,
    editNow: Instant,
    zone: ZoneId,
    app: BlockSheetApp,
    editClock: MonotonicSnapshot,
    labels: Map<String, String>,
    clockProvider: () -> Pair<Instant, MonotonicSnapshot>,
    onDraft: (BlockSheetDraft) -> Unit,
) {
    // The first entry maps to OneHour and every later entry maps to TwoHours, whatever their
    // minute values.
    config.lockNow.optionsMin.forEachIndexed { index, minutes ->
        val kind = if (index == 0) LockKind.OneHour else LockKind.TwoHours
        // Uses a Long product so large minute values cannot overflow Int. For example, 90 minutes
        // adds 5400 seconds.
        val until = editNow.plusSeconds(minutes * 60L)
        // Built from the composition-time clock. The option is disabled when applying it would
        // leave the draft unchanged, unless it is already the selected kind.
        val candidate = draft.setLock(app, until, kind, editNow, editClock)
        BlockOption(
            label = when (minutes) {
                // getValue throws if the labels map lacks this key.
                60 -> labels.getValue("oneHour")
                120 -> labels.getValue("twoHours")
                else -> blockDuration(minutes)
            },
            selected = draft.rule.lockNow?.kind == kind,
            onClick = remember(clockProvider, onDraft, draft, app, minutes, kind) {
                {
                    // Rereads the clock at click time, so the lock starts when it is tapped rather
                    // than when the sheet was composed. The candidate above only drives the
                    // enabled state.
                    val (selectedAt, selectedClock) = clockProvider()
                    val selectedUntil = selectedAt.plusSeconds(minutes * 60L)
                    onDraft(draft.setLock(app, selectedUntil, kind, selectedAt, selectedClock))
                }
            },
            enabled = candidate != draft || draft.rule.lockNow?.kind == kind,
        )
    }
    val customUntil = customPickTime(draft.rule.lockNow?.until ?: editNow, editNow, config, zone)
    BlockOption(
        label = labels.getValue("pickTime"),
        selected = draft.rule.lockNow?.kind == LockKind.Custom,
        onClick = remember(clockProvider, draft, config, zone, onDraft, app) {
            {
                val (selectedAt, selectedClock) = clockProvider()
                // An existing lock's end time is the starting point. Without one, the fresh click
                // time is used.
                val base = draft.rule.lockNow?.until ?: selectedAt
                val selectedUntil = customPickTime(base, selectedAt, config, zone)
                onDraft(draft.setLock(app, selectedUntil, LockKind.Custom, selectedAt, selectedClock))
            }
        },
        enabled = draft.setLock(app, customUntil, LockKind.Custom, editNow, editClock) != draft ||
            draft.rule.lockNow?.kind == LockKind.Custom,
    )
}

private fun applyPickedLock(
    clockProvider: () -> Pair<Instant, MonotonicSnapshot>,
    config: BlockerConfig,
    zone: ZoneId,
    onDraft: (BlockSheetDraft) -> Unit,
    draft: BlockSheetDraft,
    app: BlockSheetApp,
    requested: Instant,
) {
    val (selectedAt, selectedClock) = clockProvider()
    val selectedUntil = customPickTime(requested, selectedAt, config, zone)
    onDraft(draft.setLock(app, selectedUntil, LockKind.Custom, selectedAt, selectedClock))
}

/**
 * Both earlier and later picks go through applyPickedLock, which runs customPickTime against a
 * freshly read clock.
 */
private fun pickEarlier(
    earlier: Instant,
    clockProvider: () -> Pair<Instant, MonotonicSnapshot>,
    config: BlockerConfig,
    zone: ZoneId,
    onDraft: (BlockSheetDraft) -> Unit,
    draft: BlockSheetDraft,
    app: BlockSheetApp,
) = applyPickedLock(clockProvider, config, zone, onDraft, draft, app, earlier)

private fun pickLater(
    later: Instant,
    clockProvider: () -> Pair<Instant, MonotonicSnapshot>,
    config: BlockerConfig,
    zone: ZoneId,
    onDraft: (BlockSheetDraft) -> Unit,
    draft: BlockSheetDraft,
    app: BlockSheetApp,
) = applyPickedLock(clockProvider, config, zone, onDraft, draft, app, later)
