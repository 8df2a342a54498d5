package app.friday.feature.focus.screen

import app.friday.core.focus.FocusChoice
import app.friday.core.focus.FocusOrigin

data class SetupDraft(
    val deep: Boolean = false,
    val what: SetupWhat = SetupWhat.Blank,
    val length: SetupLength = SetupLength.Minutes(25),
    val choice: FocusChoice = FocusChoice(),
    val allowed: Set<String> = emptySet(),
    val origin: FocusOrigin = FocusOrigin(),
) {
    /** Shows only how many apps are allowed, not which, and leaves out [origin]. */
    override fun toString(): String =
        "SetupDraft(deep=$deep, what=$what, length=$length, choice=$choice, apps=${allowed.size})"
}
