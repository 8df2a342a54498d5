/*
 * Forwards to keepFresh on the controller's plan and suspends the caller until that call returns.
 */
package app.friday.nav

import app.friday.plan.PlanController

/** Asks the controller's plan repository to keep itself fresh. */
internal suspend fun keepPlanFresh(controller: PlanController) {
    controller.plan.keepFresh()
}
