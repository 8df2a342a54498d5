package app.friday.feature.home

/**
 * The wheel's rule on home: scrolling down over a closed drawer opens it, and scrolling up while
 * the open drawer's list is already at its top closes it. Everything else belongs to whatever is
 * under the pointer.
 */
object HomeWheel {
    /** What a wheel step of [dy] (positive scrolls down) asks of the drawer; null for nothing. */
    fun action(dy: Float, drawerOpen: Boolean, listAtTop: Boolean): WheelAction? = when {
        !drawerOpen && dy > 0f -> WheelAction.OpenDrawer
        drawerOpen && listAtTop && dy < 0f -> WheelAction.CloseDrawer
        else -> null
    }
}
