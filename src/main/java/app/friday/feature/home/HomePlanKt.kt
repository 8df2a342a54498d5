@file:JvmName("HomePlanKt")

package app.friday.feature.home

import app.friday.core.config.RuleId
import java.time.Duration

// Rule id of the plan callout.
val PlanCalloutRule = RuleId("plan-callout")

// How long the plan callout is put off.
val PLAN_LATER = Duration.ofHours(1)

// Rule id of the check-in callout.
val CheckinCalloutRule = RuleId("checkin-callout")
