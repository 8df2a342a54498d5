package app.friday.core.data.prefs

/** Set the theme id preference. */
internal class SetThemeTransform(
    private val id: String,
) : suspend (Prefs) -> Prefs {
    /**
     * Any id string is accepted here; all other fields keep their values.
     */
    override suspend fun invoke(prefs: Prefs): Prefs =
        prefs.copy(theme = id)
}
