/*
 * Marks the plan's first run as done; this update takes no input and only ever sets true.
 */
package app.friday.core.data.prefs

internal class SetPlanFirstRunDoneUpdate : suspend (Prefs) -> Prefs {
    override suspend fun invoke(current: Prefs) = current.copy(planFirstRunDone = true)
}
