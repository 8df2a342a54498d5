package app.friday.domain.work.rules

import app.friday.domain.work.Goal
import app.friday.domain.work.GoalId
import app.friday.domain.work.GoalKind
import java.time.Instant

/**
 * Which goals stand in the Hub room. The room holds at most [MAX] things and only goals that
 * can become one: live (not archived) and not Open. The user's saved pick ([ids], saved at
 * [at]) comes first in its own order; goals made after the pick, which it could not name, join
 * while there is space. With no pick at all the oldest goals fill the room.
 */
object RoomGoals {
    /** Most goals one room holds; the same as the room's places. */
    const val MAX = 3

    /** A goal's room switch: in the room, out of it, or out with the room already full. */
    enum class Switch { On, Off, Full }

    fun of(goals: List<Goal>, ids: List<String>?, at: Instant?): List<Goal> {
        val fit = goals.filter { it.archivedAt == null && it.kind != GoalKind.Open }.sortedBy { it.createdAt }
        if (ids == null) return fit.take(MAX)
        val byId = fit.associateBy { it.id.value }
        val picked = ids.distinct().mapNotNull { byId[it] }
        // Without a save time nothing counts as newer than the pick.
        val newer = if (at == null) emptyList() else fit.filter { it.createdAt.isAfter(at) && it !in picked }
        return (picked + newer).take(MAX)
    }

    fun switch(goals: List<Goal>, ids: List<String>?, at: Instant?, pick: GoalId): Switch {
        val room = of(goals, ids, at)
        return when {
            room.any { it.id == pick } -> Switch.On
            room.size >= MAX -> Switch.Full
            else -> Switch.Off
        }
    }

    /** The ids to save once [pick] is switched [on] or off. */
    fun switched(goals: List<Goal>, ids: List<String>?, at: Instant?, pick: GoalId, on: Boolean): List<String> {
        val room = of(goals, ids, at).map { it.id.value }
        return if (on) (room + pick.value).distinct().take(MAX) else room - pick.value
    }
}
