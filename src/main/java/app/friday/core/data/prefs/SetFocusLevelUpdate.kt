/*
 * Stores the level's wire value, not the level object itself, as the prefs' focus level.
 */
package app.friday.core.data.prefs

internal class SetFocusLevelUpdate(private val level: FocusLevel) : suspend (Prefs) -> Prefs {
    override suspend fun invoke(current: Prefs) = current.copy(focusLevel = level.wire)
}
