package app.friday.feature.screentime

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import app.friday.core.config.BlockerConfig
import app.friday.core.designsystem.FridaySpacing
import app.friday.domain.blocker.LockKind
import app.friday.domain.blocker.MonotonicSnapshot
import java.time.Instant
import java.time.ZoneId

// Lock-now editor: the chip row and, for a custom lock, the locked-until text and the time stepper.
@Composable
private fun BlockNow(
    app: BlockSheetApp,
    draft: BlockSheetDraft,
    config: BlockerConfig,
    now: Instant,
    clock: MonotonicSnapshot,
    use24Hour: Boolean,
    clockProvider: () -> Pair<Instant, MonotonicSnapshot>,
    onDraft: (BlockSheetDraft) -> Unit,
) {
    val labels = config.copy.labels
    val zone = ZoneId.systemDefault()
    // Bounds and candidate drafts use a fresh reading from clockProvider on each recomposition, so
    // the limits follow the current time.
    val (editNow, editClock) = clockProvider()

    Column(
        verticalArrangement = Arrangement.spacedBy(FridaySpacing.xl),
        horizontalAlignment = Alignment.Start,
    ) {
        FlowRow(horizontalArrangement = Arrangement.spacedBy(FridaySpacing.s)) {
            blockNowChips(config, draft, editNow, zone, app, editClock, labels, clockProvider, onDraft)
        }

        // Only a custom lock gets the time text and stepper. With no lock or another kind, the
        // column ends after the chips.
        val lock = draft.rule.lockNow?.takeIf { it.kind == LockKind.Custom } ?: return@Column
        // One step either side of the current end. For example, pickStepMin 15 moves it by 900
        // seconds.
        val earlier = lock.until.minusSeconds(config.lockNow.pickStepMin * 60L)
        val later = lock.until.plusSeconds(config.lockNow.pickStepMin * 60L)
        val minimum = firstPickTime(editNow, config, zone)
        val maximum = editNow.plusSeconds(config.lockNow.pickMaxAheadMin * 60L)
        // Drafts are built ahead of time so a step that setLock leaves unchanged disables its
        // button.
        val decreaseDraft = draft.setLock(app, earlier, LockKind.Custom, editNow, editClock)
        val increaseDraft = draft.setLock(app, later, LockKind.Custom, editNow, editClock)
        // Any end not on the current local date is labelled tomorrow.
        val sameDay = lock.until.atZone(zone).toLocalDate() == editNow.atZone(zone).toLocalDate()
        val day = if (sameDay) "today" else "tomorrow"
        Column(
            verticalArrangement = Arrangement.spacedBy(FridaySpacing.m),
            horizontalAlignment = Alignment.Start,
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(FridaySpacing.xs),
                horizontalAlignment = Alignment.Start,
            ) {
                // getValue throws if the labels lack the key.
                BlockText(blockerText(labels.getValue("lockedUntil"), "t" to blockClock(lock.until, zone, use24Hour)))
                BlockText(labels.getValue(day), muted = true)
            }
            BlockStepper(
                value = blockClock(lock.until, zone, use24Hour),
                labels = labels,
                onEarlier = remember(earlier, config, zone, clockProvider, onDraft, draft, app) { { blockNowDecrease(earlier, clockProvider, config, zone, onDraft, draft, app) } },
                onLater = remember(later, config, zone, clockProvider, onDraft, draft, app) { { blockNowIncrease(later, clockProvider, config, zone, onDraft, draft, app) } },
                decreaseEnabled = earlier >= minimum && decreaseDraft != draft,
                increaseEnabled = later <= maximum && increaseDraft != draft,
                description = labels.getValue("pickTime"),
            )
        }
    }
}
