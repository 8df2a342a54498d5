package app.friday.core.notifications

import android.app.Notification

/**
 * Policy that decides which notifications the assistant holds and delivers later in a
 * brief, and which it lets alert the owner live. Pure and side-effect free on
 * [HoldFacts] plus a [HoldPlan].
 */

/** Flags that mark a notification as never held. */
private const val NEVER_HELD_FLAGS =
    Notification.FLAG_ONGOING_EVENT or
        Notification.FLAG_NO_CLEAR or
        Notification.FLAG_FOREGROUND_SERVICE

private const val FLAG_INSISTENT = Notification.FLAG_INSISTENT

/** Categories that always alert live and are never held. */
const val CATEGORY_CALL = Notification.CATEGORY_CALL
const val CATEGORY_ALARM = Notification.CATEGORY_ALARM

/** Should this notification be held for the brief? The default is to hold. */
internal fun shouldHold(facts: HoldFacts, plan: HoldPlan, ownPackage: String): Boolean {
	if (facts.packageName == ownPackage) return false
	if (facts.packageName in plan.allowed) return false
	// Any one of the ongoing, no-clear or foreground-service flags is enough to exempt it.
	if (facts.flags and NEVER_HELD_FLAGS != 0) return false
	if (facts.category == CATEGORY_CALL) return false
	if (facts.category == CATEGORY_ALARM) return false
	// Full-screen notifications alert live whatever their category.
	if (facts.fullScreen) return false
	return true
}

/** Is this notification urgent enough to alert the owner live instead of holding it? */
internal fun isUrgent(facts: HoldFacts, alerts: Boolean = true): Boolean {
	// Only full-screen notifications can be urgent, so a call without one is not. Passing alerts
	// as false turns urgency off entirely.
	if (!alerts || !facts.fullScreen) return false
	return facts.category == CATEGORY_CALL ||
		facts.category == CATEGORY_ALARM ||
		facts.flags and FLAG_INSISTENT != 0
}
