package app.friday.feature.lock

import androidx.compose.runtime.MutableState
import app.friday.domain.plan.SkipReason

/** Runs the plan's skip for [reason] and shows the line it returns in the bubble. */
internal suspend fun LockPlan.skip(
    reason: SkipReason,
    bubble: MutableState<String>,
) {
    // The bubble shows whatever line onSkip returns, replacing its earlier text.
    bubble.value = onSkip(reason)
}
