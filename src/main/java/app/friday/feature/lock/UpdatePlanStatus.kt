package app.friday.feature.lock

import app.friday.domain.plan.SkipStatus

/**
 * Run the plan's not-today action; if it doesn't handle it, store the fetched skip status and set
 * the offline flag.
 */
internal suspend fun LockPlan.writeOut(
    onStatus: (SkipStatus) -> Unit,
    onOffline: (Boolean) -> Unit,
) {
    // True means the plan handled not-today; skip status and offline then stay unchanged.
    if (onNotToday()) return
    storeSkipStatus(onStatus, skipStatus())
    setOffline(onOffline, true)
}
