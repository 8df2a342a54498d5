/*
 * Returns a prefs copy whose morning gate flag equals the given value, even when it is unchanged.
 */
package app.friday.core.data.prefs

internal class SetMorningGateUpdate(private val on: Boolean) : suspend (Prefs) -> Prefs {
    override suspend fun invoke(current: Prefs) = current.copy(morningGate = on)
}
