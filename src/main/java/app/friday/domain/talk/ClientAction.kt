package app.friday.domain.talk

import java.time.LocalDate

/**
 * Guarded room navigation. Friday may point at a destination, but it cannot pick arbitrary
 * deep links or external packages.
 */
sealed interface ClientAction {
    /**
     * Carries the number as given; this type does no formatting or validation.
     */
    data class OpenDay(val day: LocalDate) : ClientAction
    data class Call(val number: String) : ClientAction
    data object AddTask : ClientAction
    data object OpenTasks : ClientAction
    data object OpenGoals : ClientAction
    data object EditPlan : ClientAction
    data object ConnectCalendar : ClientAction
}
