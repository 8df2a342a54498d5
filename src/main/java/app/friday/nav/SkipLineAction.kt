package app.friday.nav

import app.friday.domain.plan.SkipReason
import app.friday.plan.PlanController

/**
 * Skips with the given reason and returns the line describing the result.
 */
private class SkipLineAction(private val controller: PlanController) {
    /**
     * Performs the skip itself, then turns its result into a line through lineOf.
     */
    suspend operator fun invoke(reason: SkipReason): String = lineOf(controller.plan.skip(reason))
}
