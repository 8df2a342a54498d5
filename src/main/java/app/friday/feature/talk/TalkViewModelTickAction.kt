/*
 * Binds one task id to a plan, so each later invoke ticks that task.
 */
package app.friday.feature.talk

private class TalkViewModelTickAction(private val plan: TalkPlan, private val taskId: String) {
    suspend fun invoke() {
        plan.tick(taskId)
    }
}
