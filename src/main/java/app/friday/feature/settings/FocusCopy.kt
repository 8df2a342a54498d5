package app.friday.feature.settings

import app.friday.core.data.prefs.FocusLevel

/**
 * The focus page's plain words, unit-testable off the screen.
 */
object FocusCopy {
    const val SECTION = "Focus during blocks"
    /**
     * pageSummary reuses these titles, so renaming one changes both the radio row and the settings
     * row summary.
     */
    const val OFF = "Off"
    /**
     * Each summary sits under the title above it in the radio group.
     */
    const val OFF_SUMMARY = "No screen. Blocks still show on home."
    const val NUDGE = "Nudge"
    const val NUDGE_SUMMARY = "A reminder you can step past."
    const val STRICT = "Strict"
    const val STRICT_SUMMARY = "Locked till the block ends. Emergency unlock still works."

    /** Shown while a Strict block is running. */
    const val WAITS = "A looser choice waits until this block ends."

    const val OPEN_PAGE = "Focus page"

    /** The settings row's summary, so the page's level reads without opening it. */
    fun pageSummary(level: FocusLevel): String =
        "During blocks: ${
            when (level) {
                FocusLevel.Off -> OFF
                FocusLevel.Nudge -> NUDGE
                FocusLevel.Strict -> STRICT
            }
        }. Your focus time by day and week."
}
