/*
 * Returns a copy of the prefs with the double-tap lock flag set to the given value.
 */
package app.friday.core.data.prefs

internal class SetDoubleTapLockUpdate(private val enabled: Boolean) : suspend (Prefs) -> Prefs {
    override suspend fun invoke(current: Prefs) = current.copy(doubleTapLock = enabled)
}
