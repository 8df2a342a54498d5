/*
 * Adapts FocusScreens.onChip into a function that takes a FocusSwitch, so it can be passed as a
 * callback.
 */
package app.friday.feature.focus.screen

import app.friday.core.focus.FocusSwitch

class ChipAction(private val screens: FocusScreens) : (FocusSwitch) -> Unit {
    override fun invoke(focusSwitch: FocusSwitch) = screens.onChip(focusSwitch)
}
