package app.friday.feature.tasks

import app.friday.domain.work.GoalId
import app.friday.domain.work.rules.Repeat
import java.time.LocalDate

/**
 * Values the add screen starts with.
 */
data class AddPrefill(
    val title: String,
    val notes: String?,
    /** The app the text was shared from, by its label. */
    val source: String?,
    val goalId: GoalId? = null,
    val repeat: Repeat? = null,
    val day: LocalDate? = null,
) {
    /**
     * day must be passed by name because repeat sits between goalId and day.
     */
    companion object {
        /**
         * Prefill with only a goal and an optional day; the title is empty.
         */
        fun preset(
            goalId: GoalId?,
            day: LocalDate? = null,
        ) = AddPrefill("", null, null, goalId, day = day)
    }
}
