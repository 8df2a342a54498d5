package app.friday.feature.screentime

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import app.friday.core.config.BlockerConfig
import app.friday.core.designsystem.FridaySpacing
import app.friday.domain.blocker.BlockRule

/**
 * Time and opens limit controls for one app; every change goes out through onDraft as a whole new
 * draft.
 */
@Composable
private fun BlockLimits(
    app: BlockSheetApp,
    draft: BlockSheetDraft,
    config: BlockerConfig,
    onDraft: (BlockSheetDraft) -> Unit,
) {
    val packageName = app.packageName
    // Keeps the custom time stepper open even when the limit matches a quick option; reset per app.
    val customTime = remember(packageName) { mutableStateOf(false) }
    Column(
        verticalArrangement = Arrangement.spacedBy(FridaySpacing.xl),
        horizontalAlignment = Alignment.Start,
    ) {
        LimitControl(app, draft, config, true, onDraft) {
            // With no daily time limit in the rule, nothing further renders in this control.
            val minutes = draft.rule.dailyTimeMin ?: return@LimitControl
            val quick = config.dailyLimit.timeQuickMin
            // The stepper shows when the user chose custom or the current minutes are not a quick
            // option, so an off-list value stays editable.
            val custom = customTime.value || minutes !in quick
            FlowRow(horizontalArrangement = Arrangement.spacedBy(FridaySpacing.s)) {
                BlockLimitsQuickButtons(
                    quick = quick,
                    custom = custom,
                    customTime = customTime,
                    draft = draft,
                    app = app,
                    minutes = minutes,
                    onDraft = onDraft,
                )
            }
            if (custom) {
                val labels = config.copy.labels
                val ladder = config.dailyLimit.timeLadderMin
                // Both neighbours are computed up front so a button is disabled when its step
                // would leave the draft unchanged. The lambdas are remembered per ladder and
                // minutes, so their identity changes only with those inputs.
                val decreased = draft.edit(app, remember(ladder, minutes) {
                    { rule: BlockRule ->
                        rule.copy(dailyTimeMin = stepLadder(ladder, minutes, -1))
                    }
                })
                val increased = draft.edit(app, remember(ladder, minutes) {
                    { rule: BlockRule ->
                        rule.copy(dailyTimeMin = stepLadder(ladder, minutes, 1))
                    }
                })
                // Callbacks are remembered against the precomputed drafts, so the stepper gets new
                // lambdas only when a target draft changes.
                BlockStepper(
                    text = blockDuration(minutes),
                    labels = labels,
                    onDecrease = remember(onDraft, decreased) { { onDraft(decreased) } },
                    onIncrease = remember(onDraft, increased) { { onDraft(increased) } },
                    canDecrease = decreased != draft,
                    canIncrease = increased != draft,
                    contentDescription = labels.getValue("timePerDay"),
                )
            }
        }
        LimitControl(app, draft, config, false, onDraft) {
            val copy = config.copy
            val labels = copy.labels
            val limit = config.dailyLimit
            // A null opens limit renders no stepper.
            val opens = draft.rule.dailyOpens ?: return@LimitControl
            val decreased = draft.edit(app, remember(limit, opens) {
                { rule: BlockRule ->
                    rule.copy(dailyOpens = stepLadder(limit.opensLadder, opens, -1))
                }
            })
            val increased = draft.edit(app, remember(limit, opens) {
                { rule: BlockRule ->
                    rule.copy(dailyOpens = stepLadder(limit.opensLadder, opens, 1))
                }
            })
            BlockStepper(
                text = opens.toString(),
                labels = labels,
                onDecrease = remember(onDraft, decreased) { { onDraft(decreased) } },
                onIncrease = remember(onDraft, increased) { { onDraft(increased) } },
                canDecrease = decreased != draft,
                canIncrease = increased != draft,
                contentDescription = labels.getValue("opensPerDay"),
            )
        }
    }
}
