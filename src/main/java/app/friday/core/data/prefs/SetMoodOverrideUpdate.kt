/*
 * Replaces the mood override with the given id; passing null stores null in the copy.
 */
package app.friday.core.data.prefs

internal class SetMoodOverrideUpdate(private val moodId: String?) : suspend (Prefs) -> Prefs {
    override suspend fun invoke(current: Prefs) = current.copy(moodOverride = moodId)
}
