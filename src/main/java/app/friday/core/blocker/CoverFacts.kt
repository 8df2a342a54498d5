package app.friday.core.blocker

/** The device state the cover decision needs, gathered once. */
data class CoverFacts(
    val focus: FocusNow? = null,
    val interactive: Boolean = true,
    val allowedInFront: Boolean = false,
    val callActive: Boolean = false,
    val shadeOpen: Boolean = false,
    val keyguardLocked: Boolean = false,
    val alerting: Boolean = false,
    val lockPage: Boolean = false,
) {
    /** States that always excuse the cover. */
    val urgent get() = callActive || alerting || keyguardLocked
    /**
     * Any single excuse, urgent states included, hides the cover; without a focus it is never
     * shown.
     */
    val shown get() = focus != null && focus.covers && !focus.emergencyOpen &&
        interactive && !urgent && !allowedInFront && !shadeOpen && !lockPage
}
