/*
 * Models each single change a goal form can receive as one case of a sealed type, so a `when` over
 * it can be exhaustive.
 */
package app.friday.feature.goals

import app.friday.domain.work.GoalKind
import java.time.LocalDate

sealed interface GoalEdit {
    data class Title(
        val text: String,
    ) : GoalEdit

    data class Unit(
        val text: String,
    ) : GoalEdit

    /**
     * The target arrives as raw text, so it may not yet be a valid number.
     */
    data class Target(
        val text: String,
    ) : GoalEdit

    data class Colour(
        val colour: String?,
    ) : GoalEdit

    data class Days(
        val days: Int,
    ) : GoalEdit

    data class Picked(
        val date: LocalDate,
    ) : GoalEdit

    data class Deadline(
        val by: By,
    ) : GoalEdit

    data class Kind(
        val kind: GoalKind,
    ) : GoalEdit

    /**
     * This is the only case without a payload.
     */
    data object DaysOther : GoalEdit
}
