/*
 * Suspend transform that writes one swipe-right action into Prefs.
 */
package app.friday.core.data.prefs

/** Set the swipe-right action preference. */
internal class SetSwipeRightActionTransform(
    private val action: String,
) : suspend (Prefs) -> Prefs {
    /**
     * The action string is stored as given, with no check.
     */
    override suspend fun invoke(prefs: Prefs): Prefs =
        prefs.copy(swipeRightAction = action)
}
