package app.friday.feature.goals

import java.time.LocalDate

/**
 * Everything the Goals screen renders.
 *
 * [cards] is the list of goal cards the screen composes, [header] the
 * summary above them, [archived] the optional archived fold, [toast] the
 * optional toast, [sheet] the optional open sheet, and [day] the focus date.
 */
data class GoalsUi(
    val loaded: Boolean,
    val header: GoalsHeader,
    val cards: List<GoalCardUi>,
    val archived: ArchivedFold?,
    val toast: GoalsToast?,
    val sheet: GoalSheet?,
    val day: LocalDate? = null,
) {
    /** True only once loaded: before that, emptiness is not yet known. */
    val empty: Boolean get() = loaded && cards.isEmpty()

    companion object {
        // Starting state before the first load. Since loaded is false, empty stays false, so the
        // screen never shows its empty state before any goals arrive. Day is left null.
        val Empty: GoalsUi = GoalsUi(
            loaded = false,
            header = GoalsHeader(0, 0, 0, null, 0),
            cards = emptyList(),
            archived = null,
            toast = null,
            sheet = null,
        )
    }
}
