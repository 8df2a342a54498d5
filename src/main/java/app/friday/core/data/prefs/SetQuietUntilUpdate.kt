/*
 * Copies the prefs with the quiet-until time set to the given epoch milliseconds value.
 */
package app.friday.core.data.prefs

internal class SetQuietUntilUpdate(private val epochMs: Long) : suspend (Prefs) -> Prefs {
    override suspend fun invoke(current: Prefs) = current.copy(quietUntilEpochMs = epochMs)
}
