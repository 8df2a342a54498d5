/*
 * Holds the theme the user picked, the theme actually displayed, and the countryside day slot, if
 * any.
 */
package app.friday.core.data.theme

import app.friday.core.config.DaySlot
import app.friday.core.config.ThemeId

data class ThemeLook(
    val chosen: ThemeId,
    val shown: ThemeId,
    val slot: DaySlot?,
) {
    companion object {
        val Plain = ThemeLook(chosen = ThemeId.plain, shown = ThemeId.plain, slot = null)
    }
}
