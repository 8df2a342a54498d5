package app.friday.feature.goals

import app.friday.domain.work.rules.EachDay
import java.time.LocalDate
import kotlin.math.ceil

/**
 * The computation under the each-day sections' target/deadline rows.
 *
 * @param perDay  the per-day count.
 * @param on      the day a pace of `perDay` a day finishes it.
 * @param needs   edit mode only — the per-day count needed when it
 *                exceeds `perDay`; null otherwise.
 */
sealed interface EachHelp {
    data class Streak(val title: String?) : EachHelp
    data class Takes(val perDay: Int, val days: Int) : EachHelp
    data class Finish(
        val perDay: Int,
        val on: LocalDate,
        val afterDeadline: Boolean,
        val needs: Int?,
    ) : EachHelp

    companion object {
        fun of(
            draft: GoalDraft,
            perDay: Int,
            today: LocalDate,
            done: Int = 0,
            edit: Boolean = false,
        ): EachHelp? {
            // A zero or negative target counts as no target.
            val target = draft.targetValue?.takeIf { it > 0 }
            val deadline = draft.deadline(today)
            // Streak is checked first, so a streak draft never yields Finish or Takes, even when
            // it has a target.
            return when {
                // Streak shape: no budget, no finish line; nothing in edit mode.
                draft.streak -> if (edit) null else Streak(draft.title.trim().takeIf { it.isNotEmpty() })
                target != null && deadline != null -> {
                    val on = EachDay.finishOn(target, done, perDay, today)
                    // The finish day counts as on time, because isAfter is strict. Needs is only
                    // set in edit mode, and only when the start count exceeds perDay.
                    Finish(perDay, on, on.isAfter(deadline), EachDay.start(target, done, today, deadline).takeIf { edit && it > perDay })
                }
                // Days round up, and perDay is floored at 1 to avoid dividing by zero. For
                // example, target 10 at 3 a day takes 4 days.
                target != null && !edit -> Takes(perDay, ceil(target.toDouble() / perDay.coerceAtLeast(1)).toInt())
                else -> null
            }
        }
    }
}
