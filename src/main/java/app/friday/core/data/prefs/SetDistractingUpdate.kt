package app.friday.core.data.prefs

internal class SetDistractingUpdate(
    private val on: Boolean,
    private val byDefault: Boolean,
    private val packageName: String,
) : suspend (Prefs) -> Prefs {
    override suspend fun invoke(prefs: Prefs): Prefs {
        // The package is recorded only where the choice differs from its default; otherwise it is
        // cleared from both sets, so the sets stay disjoint.
        val addedNow = if (on && !byDefault) prefs.distractingAdded + packageName else prefs.distractingAdded - packageName
        val removedNow = if (!on && byDefault) prefs.distractingRemoved + packageName else prefs.distractingRemoved - packageName
        // Example: on=true with byDefault=true removes the package from both sets, because it is
        // already distracting by default.
        return prefs.copy(distractingAdded = addedNow, distractingRemoved = removedNow)
    }
}
