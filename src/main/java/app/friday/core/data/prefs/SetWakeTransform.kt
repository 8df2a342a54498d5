package app.friday.core.data.prefs

/** Set the wake time preference. */
internal class SetWakeTransform(
    private val time: String,
) : suspend (Prefs) -> Prefs {
    /**
     * The time string is stored unparsed; its format is not checked here.
     */
    override suspend fun invoke(prefs: Prefs): Prefs =
        prefs.copy(wake = time)
}
