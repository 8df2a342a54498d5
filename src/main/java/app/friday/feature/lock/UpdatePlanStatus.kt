package app.friday.feature.lock

import androidx.compose.runtime.MutableState

import app.friday.domain.plan.SkipStatus

/**
 * Run the plan's not-today action; if it doesn't handle it, store the fetched skip status and set
 * the offline flag.
 */
internal suspend fun updatePlanStatus(
    lockPlan: LockPlan,
    skipStatus: MutableState<SkipStatus>,
    offline: MutableState<Boolean>,
) {
    // True means the plan handled not-today; skip status and offline then stay unchanged.
    if (lockPlan.onNotToday()) return
    storeSkipStatus(skipStatus, lockPlan.skipStatus())
    setOffline(offline, true)
}
