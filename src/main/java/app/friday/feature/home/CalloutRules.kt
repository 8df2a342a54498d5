package app.friday.feature.home

/**
 * The ids "Later" hides the plan and check-in callouts under, in the same hidden-rules store as the
 * presence rules, so the hide survives a restart and its expiry wakes presence again.
 */
internal const val planCalloutRule = "plan-callout"
internal const val checkinCalloutRule = "checkin-callout"
