/*
 * Suspend function that pairs the plan with the focus flag, unchanged.
 */
package app.friday.feature.home

object InputsPlanGate : suspend (HomePlan, Boolean) -> Pair<HomePlan, Boolean> {
    override suspend fun invoke(
        plan: HomePlan,
        focusNow: Boolean,
    ): Pair<HomePlan, Boolean> = plan to focusNow
}
