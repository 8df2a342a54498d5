package app.friday.core.data.prefs

/** Set the sent timezone value. */
internal class SetTimezoneSentTransform(
    private val value: String?,
) : suspend (Prefs) -> Prefs {
    /**
     * Only the sent timezone changes; all other fields keep their current values.
     */
    override suspend fun invoke(prefs: Prefs): Prefs =
        prefs.copy(timezoneSent = value)
}
