/*
 * Suspend transform that writes the 24-hour display setting into Prefs.
 */
package app.friday.core.data.prefs

/** Set the 24-hour display preference. */
internal class SetUse24HourTransform(
    private val use24Hour: Boolean?,
) : suspend (Prefs) -> Prefs {
    /**
     * A null argument is passed through, storing null in use24Hour.
     */
    override suspend fun invoke(prefs: Prefs): Prefs =
        prefs.copy(use24Hour = use24Hour)
}
