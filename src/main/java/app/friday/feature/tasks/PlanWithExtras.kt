package app.friday.feature.tasks

import app.friday.domain.plan.PlanToday

private class PlanWithExtras {
    /**
     * Builds the nested pair shape that TasksUiBuilder.build takes last.
     */
    operator fun invoke(plan: Pair<PlanToday, Boolean>, extra: PageExtras): Pair<Pair<PlanToday, Boolean>, PageExtras> {
        return Pair(plan, extra)
    }
}
