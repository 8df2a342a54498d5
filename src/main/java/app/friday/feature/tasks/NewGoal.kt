package app.friday.feature.tasks

import app.friday.core.config.GoalAccent
import app.friday.domain.work.Goal
import app.friday.domain.work.GoalId
import app.friday.domain.work.GoalKind
import app.friday.domain.work.WorkCommand

/**
 * What a typed goal name resolves to: a command adding a new goal, or the active goal
 * that already wears the name (ignoring case and surrounding space), so the same name
 * is never offered twice.
 */
internal sealed interface NewGoal {
    data class Add(val command: WorkCommand.AddGoal) : NewGoal

    data class Existing(val id: GoalId) : NewGoal

    companion object {
        /**
         * The limit counts code points, so 200 emoji pass although their String length is 400.
         */
        fun accepts(name: String): Boolean =
            name.trim().let { it.isNotEmpty() && it.codePointCount(0, it.length) <= 200 }

        fun of(
            name: String,
            goals: List<Goal>,
            newId: () -> GoalId,
        ): NewGoal? {
            val title = name.trim()
            // Archived goals neither block reusing a name nor count toward choosing the next
            // swatch.
            val live = goals.filter { it.archivedAt == null }
            if (!accepts(title)) return null
            // The first live goal with a matching name wins, and its id is returned instead of
            // adding a duplicate.
            live.firstOrNull { it.title.trim().equals(title, ignoreCase = true) }?.let { return Existing(it.id) }
            return Add(
                WorkCommand.AddGoal(
                    id = newId(),
                    title = title,
                    kind = GoalKind.Open,
                    target = 0,
                    colour = GoalAccent.nextSwatch(live.mapNotNull { it.colour }),
                ),
            )
        }
    }
}
