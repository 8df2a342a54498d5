package app.friday.feature.focus.screen

import app.friday.core.focus.FocusChoice

/**
 * The remembered defaults a setup opens with.
 */
interface FocusSetupMemory {
    /**
     * Null means nothing is remembered; clamp then gives the first-time default.
     */
    val lastMinutes: Int?
    val allowed: Set<String>
    val choice: FocusChoice
    fun save(minutes: Int, allowed: Set<String>, choice: FocusChoice)
}
