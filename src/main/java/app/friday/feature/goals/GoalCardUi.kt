package app.friday.feature.goals

import app.friday.core.garden.RoomThing
import app.friday.domain.work.GoalId
import app.friday.domain.work.GoalKind
import java.time.LocalDate

/** Everything one goal card needs. */
data class GoalCardUi(
    val id: GoalId,
    val title: String,
    val kind: GoalKind,
    val target: Int,
    val unit: String?,
    val number: Int,
    val deadline: LocalDate?,
    val reached: Boolean,
    val ended: Boolean,
    val orphan: Boolean,
    val visual: CardVisual,
    val status: CardStatus,
    val buttons: CardButtons?,
    /** Its colour, when there is one. */
    val colour: String? = null,
    /** The day it was archived, when it was. */
    val archivedOn: LocalDate? = null,
    /** The room thing behind it, when there is one. */
    val thing: RoomThing? = null,
    /** What a tap opens, when set. */
    val open: OpenCard? = null,
)
