package app.friday.nav

import app.friday.domain.plan.SkipReason
import app.friday.plan.PlanController

/**
 * Skips with the given reason and returns the line describing the result.
 */
internal class SkipLineAction(private val controller: PlanController) : suspend (SkipReason) -> String {
    /**
     * Performs the skip itself, then turns its result into a line through lineOf.
     */
    override suspend fun invoke(reason: SkipReason): String = controller.plan.skip(reason).lineOf()
}
