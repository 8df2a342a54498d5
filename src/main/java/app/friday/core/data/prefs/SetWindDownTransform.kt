package app.friday.core.data.prefs

/** Set the wind-down time preference. */
internal class SetWindDownTransform(
    private val time: String,
) : suspend (Prefs) -> Prefs {
    /**
     * The time string is stored unparsed; its format is not checked here.
     */
    override suspend fun invoke(prefs: Prefs): Prefs =
        prefs.copy(windDown = time)
}
