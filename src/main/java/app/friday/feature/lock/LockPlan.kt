package app.friday.feature.lock

import app.friday.domain.plan.SkipReason
import app.friday.domain.plan.SkipStatus

/**
 * drafting, worried and every callback must be given; the other two flags default to false.
 */
class LockPlan(val drafting: Boolean, val yesterdayFirst: Boolean = false, val worried: Boolean, val worksOffline: Boolean = false, val onPlanNow: () -> Unit, val onNotToday: suspend () -> Boolean, val skipStatus: suspend () -> SkipStatus, val onSkip: suspend (SkipReason) -> String)
