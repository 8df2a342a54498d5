package app.friday.feature.goals

import app.friday.domain.work.GoalId

/**
 * One goal page's resolved state, keyed by the goal it shows.
 *
 * [Gone] is a page whose goal no longer exists.
 */
sealed interface GoalPage {
    /** The page's key — the goal's id, whatever its resolution. */
    val id: GoalId

    /** The goal still exists: a live page. */
    data class Shown(val ui: GoalPageUi) : GoalPage {
        /**
         * The id comes from the ui, so the key stays the goal's id.
         */
        override val id: GoalId get() = ui.id
    }

    /** The goal is gone. */
    data class Gone(override val id: GoalId, val loaded: Boolean) : GoalPage
}
