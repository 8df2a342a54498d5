/*
 * Defines a closed set of immutable edit values, so a when over DraftEdit can be exhaustive with
 * no else branch; each case carries only the data its one change needs.
 */
package app.friday.feature.tasks

import app.friday.domain.work.GoalId
import java.time.DayOfWeek
import java.time.LocalTime

// One field edit to the in-progress task.
sealed interface DraftEdit {
    data class Title(val text: String) : DraftEdit
    data class Notes(val text: String) : DraftEdit
    data class Goal(val id: GoalId?) : DraftEdit
    data class Date(val choice: DateChoice) : DraftEdit
    data class Day(val day: DayOfWeek) : DraftEdit
    data class RepeatTo(val choice: RepeatChoice) : DraftEdit
    data class Minutes(val choice: MinutesChoice) : DraftEdit
    data class MinutesText(val text: String) : DraftEdit
    /**
     * Carries a delta, unlike CountTo, which carries a whole count.
     */
    data class Count(val delta: Int) : DraftEdit
    data class CountTo(val count: Int) : DraftEdit
    data class TimeAdded(val block: BlockDraft) : DraftEdit
    data object TimeAdd : DraftEdit
    /**
     * The index in these Time cases picks a block by its position rather than by identity.
     */
    data class TimeStart(val index: Int, val time: LocalTime) : DraftEdit
    data class TimeEnd(val index: Int, val time: LocalTime) : DraftEdit
    data class TimeRemove(val index: Int) : DraftEdit
}
