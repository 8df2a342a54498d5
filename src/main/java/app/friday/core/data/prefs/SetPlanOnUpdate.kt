/*
 * Sets the plan flag, handing back the current prefs unchanged when the flag already matches.
 */
package app.friday.core.data.prefs

internal class SetPlanOnUpdate(private val on: Boolean) : suspend (Prefs) -> Prefs {
    override suspend fun invoke(current: Prefs) =
        if (current.planOn == on) current else current.copy(planOn = on)
}
