/*
 * Sets the focus hold, which may be null; when it already equals the current hold, the same prefs
 * instance is returned without copying.
 */
package app.friday.core.data.prefs

internal class SetFocusHoldUpdate(private val hold: FocusHold?) : suspend (Prefs) -> Prefs {
    override suspend fun invoke(current: Prefs) =
        if (current.focusHold == hold) current else current.copy(focusHold = hold)
}
