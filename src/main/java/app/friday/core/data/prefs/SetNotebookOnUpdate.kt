/*
 * Sets the notebook flag, returning the same prefs instance when the flag already holds that
 * value.
 */
package app.friday.core.data.prefs

internal class SetNotebookOnUpdate(private val on: Boolean) : suspend (Prefs) -> Prefs {
    override suspend fun invoke(current: Prefs) =
        if (current.notebookOn == on) current else current.copy(notebookOn = on)
}
