package app.friday.feature.screentime

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.friday.core.config.BlockerConfig
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.components.PrimaryButton
import app.friday.core.designsystem.components.TextAction
import app.friday.domain.blocker.LockState
import java.time.ZoneId

// Footer of the block sheet: the lock notice, the schedule warning and the action buttons.
@Composable
private fun BlockSheetFooter(
    app: BlockSheetApp,
    draft: BlockSheetDraft,
    config: BlockerConfig,
    use24Hour: Boolean,
    onDismiss: () -> Unit,
    onSave: () -> Unit,
    onUnblock: () -> Unit,
) {
    val labels = config.copy.labels
    // Any state other than Locked yields null, which hides the lock notice and leaves unblock
    // enabled.
    val locked = app.lockState as? LockState.Locked
    Column(
        verticalArrangement = Arrangement.spacedBy(FridaySpacing.m),
        horizontalAlignment = Alignment.Start,
    ) {
        if (locked != null) {
            // tillTomorrow wins over any until time; a lock with neither falls back to the
            // lockedPlan label, then to a built-in phrase.
            val until = when {
                // getValue throws when the key is absent, so these labels must exist in config;
                // only lockedPlan has a default.
                locked.tillTomorrow -> labels.getValue("tomorrow")
                locked.until == null -> labels["lockedPlan"] ?: "until you plan"
                else -> blockClock(locked.until!!, ZoneId.systemDefault(), use24Hour)
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(FridayTheme.palette.color(ColorRole.Tile), RoundedCornerShape(FridaySpacing.l))
                    .padding(FridaySpacing.l),
                verticalArrangement = Arrangement.spacedBy(FridaySpacing.xs),
                horizontalAlignment = Alignment.Start,
            ) {
                // The "t" placeholder receives the until phrase chosen above.
                BlockText(blockerText(labels.getValue("lockedUntil"), "t" to until))
                BlockText(labels.getValue("lockedEditHelp"), muted = true)
            }
        }
        // A window without any days can never apply.
        if (draft.rule.windows.any { it.days.isEmpty() }) {
            BlockText(labels.getValue("invalidSchedule"))
        }
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(FridaySpacing.xs),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // No original rule means a new block: the button names the app and the secondary
            // action only dismisses.
            PrimaryButton(
                text = if (app.originalRule == null) {
                    blockerText(labels.getValue("blockApp"), "app" to app.label)
                } else {
                    labels.getValue("save")
                },
                onClick = onSave,
                modifier = Modifier.fillMaxWidth(),
                enabled = draft.canSave(app, config),
            )
            if (app.originalRule == null) {
                TextAction(labels.getValue("notNow"), onDismiss)
            } else {
                // An existing rule can't be removed while it is locked.
                TextAction(
                    text = blockerText(labels.getValue("unblockApp"), "app" to app.label),
                    onClick = onUnblock,
                    enabled = locked == null,
                )
            }
        }
    }
}
