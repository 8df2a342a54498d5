/*
 * Draws the plan screen's ways to commit. PlanWays picks a layout from the offline flag: online it
 * shows Plan now, Not today and an optional Works offline note; offline it shows OfflineSkip.
 * OfflineSkip makes one button per SkipReason and sends the tapped reason to onPick. LockPlan
 * holds the flags and callbacks for this state, and three of those callbacks are suspend lambdas.
 */
package app.friday.feature.lock

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.components.PrimaryButton
import app.friday.core.designsystem.components.SecondaryButton
import app.friday.core.designsystem.components.TextAction
import app.friday.domain.plan.SkipReason
import app.friday.domain.plan.SkipStatus

/**
 * Plain class, not a data class, so equality is by identity. onNotToday, skipStatus and onSkip are
 * suspend functions, so they can only be called from a coroutine.
 */
class LockPlan(val drafting: Boolean, val yesterdayFirst: Boolean = false, val worried: Boolean, val worksOffline: Boolean = false, val onPlanNow: () -> Unit, val onNotToday: suspend () -> Boolean, val skipStatus: suspend () -> SkipStatus, val onSkip: suspend (SkipReason) -> String)

/** The offline reason picker: one button per skip reason, each at least 48 dp high. A free reason is
    marked "counts now" once the status reports no free days left; without a status it is treated as free.
    The "counts now" signal is carried by the label and the state description. */
@Composable
fun OfflineSkip(status: SkipStatus?, onPick: (SkipReason) -> Unit, modifier: Modifier = Modifier) {
    val palette = FridayTheme.palette
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        BasicText(
            text = "Skip today",
            modifier = Modifier.semantics { heading() },
            style = FridayType.titleSmall.copy(color = palette.color(ColorRole.Ink)),
        )
        BasicText(
            text = "No connection. This works offline; I'll send it later.",
            modifier = Modifier.padding(top = 4.dp),
            style = FridayType.bodySmall.copy(color = palette.color(ColorRole.Muted)),
        )
        FlowRow(
            modifier = Modifier.padding(top = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Null when no status is given. Below, null is treated as one free day, so free
            // reasons stay free. For example, a free reason is paid when freeDaysLeft is 0, but
            // stays free when the status is null.
            val freeLeft = status?.freeDaysLeft
            SkipReason.entries.forEach { reason ->
                val paid = !reason.free || (freeLeft ?: 1) <= 0
                // Only free reasons that became paid get the suffix. Reasons that are never free
                // are paid too, but they keep their plain label.
                val label = if (paid && reason.free) "${reason.label} · counts now" else reason.label
                // The Row enforces the 48 dp minimum height around each button, whatever height
                // the compact button reports.
                Row(
                    modifier = Modifier.heightIn(min = 48.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    SecondaryButton(
                        text = label,
                        onClick = { onPick(reason) },
                        // Announced by state description as well as by the label.
                        modifier = Modifier.semantics {
                            // This is set for every paid reason, including non-free ones. A
                            // non-free reason therefore announces "counts now" even though its
                            // label has no suffix.
                            if (paid) {
                                stateDescription = "counts now"
                            }
                        },
                        compact = true,
                    )
                }
            }
        }
    }
}

/** The plan screen's two ways to commit: online "Plan now" + decline; offline the reason picker. */
@Composable
fun PlanWays(
    offline: Boolean,
    worksOffline: Boolean,
    status: SkipStatus?,
    onPlanNow: () -> Unit,
    onNotToday: () -> Unit,
    onPick: (SkipReason) -> Unit,
) {
    // The offline branch uses only status and onPick; onPlanNow, onNotToday and worksOffline are
    // ignored here.
    if (offline) {
        OfflineSkip(status = status, onPick = onPick)
    } else {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            PrimaryButton(text = "Plan now", onClick = onPlanNow, modifier = Modifier.fillMaxWidth())
            TextAction(text = "Not today", onClick = onNotToday)
            // The note appears only in the online layout, because offline the picker's own
            // subtitle already says it works offline.
            if (worksOffline) {
                BasicText(
                    text = "Works offline",
                    style = FridayType.bodySmall.copy(color = FridayTheme.palette.color(ColorRole.Muted)),
                )
            }
        }
    }
}
