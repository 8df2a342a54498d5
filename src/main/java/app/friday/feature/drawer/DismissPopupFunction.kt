package app.friday.feature.drawer

/** Dismisses the drawer's popup through [DrawerContentState.dismissPopup]. */
internal class DismissPopupFunction(
    private val state: DrawerContentState,
) : () -> Unit {
    /**
     * Lets the dismiss call be passed as a () -> Unit callback.
     */
    override fun invoke() = state.dismissPopup()
}
