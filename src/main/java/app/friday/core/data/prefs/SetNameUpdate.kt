/*
 * Stores the trimmed name, so "  Ann " becomes "Ann", while null, empty or whitespace-only input
 * stores null.
 */
package app.friday.core.data.prefs

internal class SetNameUpdate(private val name: String?) : suspend (Prefs) -> Prefs {
    override suspend fun invoke(current: Prefs) = current.copy(name = name?.trim()?.takeIf { it.isNotEmpty() })
}
