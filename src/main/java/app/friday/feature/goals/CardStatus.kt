/*
 * Models a card's status line as one of five cases; only Active, EndedAgo and Archived carry data.
 */
package app.friday.feature.goals

import app.friday.domain.work.rules.TodayCount
import java.time.LocalDate

/** What a card says under its title. */
sealed interface CardStatus {
    /**
     * Either field may be null.
     */
    data class Active(val today: TodayCount?, val rest: StatusRest?) : CardStatus
    data class EndedAgo(val days: Long) : CardStatus
    data class Archived(val on: LocalDate) : CardStatus
    data object Reached : CardStatus
    data object Orphan : CardStatus
}
