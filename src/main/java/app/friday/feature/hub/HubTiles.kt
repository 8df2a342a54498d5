package app.friday.feature.hub

import app.friday.domain.plan.PlanStatus
import app.friday.domain.plan.PlanToday
import app.friday.domain.work.TaskId
import app.friday.domain.work.WorkView
import app.friday.domain.work.rules.HomeTodos
import java.time.LocalDate
import java.time.ZoneId

/**
 * The Today tile's locked-task line, from a [labels] template carrying `{n}`. Pure. Null when
 * nothing is locked or no label exists.
 */
fun lockedNote(labels: Map<String, String>, count: Int): String? =
    labels[if (count == 1) "lockedTileSingle" else "lockedTile"]
        ?.takeIf { count > 0 }
        ?.replace("{n}", count.toString())

/**
 * Tasks a confirmed plan for today holds (its blocks plus the anytime stack). Any other plan
 * contributes nothing.
 */
fun plannedTasks(plan: PlanToday?, today: LocalDate): Set<String> {
    // A plan that is not confirmed, or is for another day, yields an empty set.
    val card = plan?.takeIf { it.status == PlanStatus.Confirmed && it.day == today }?.card
        ?: return emptySet()
    // Blocks with no task are skipped. toSet keeps one entry for a task held both in a block and
    // in the anytime stack.
    return (card.blocks.mapNotNull { it.taskId } + card.anytime.map { it.taskId }).toSet()
}

/**
 * Today's todo count from the loaded view, with the plan's tasks passed on as planned. Pure.
 */
fun todoCount(view: WorkView, today: LocalDate, zone: ZoneId, plan: PlanToday?): TodoCount {
    val planned = plannedTasks(plan, today).mapTo(HashSet()) { TaskId(it) }
    return if (view.loaded) TodoCount.of(HomeTodos.of(view, today, zone, planned)) else TodoCount.None
}
