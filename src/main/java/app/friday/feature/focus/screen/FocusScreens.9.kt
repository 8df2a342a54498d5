package app.friday.feature.focus.screen

import app.friday.core.blocker.FocusScreen
import app.friday.core.common.TimeSource
import app.friday.core.data.config.ConfigRepository
import app.friday.core.data.work.TimeTicker
import app.friday.core.focus.FocusOrigin
import app.friday.core.focus.FocusRules
import app.friday.domain.plan.PlanRepository
import app.friday.domain.plan.PlanToday
import app.friday.domain.work.TaskId
import app.friday.domain.work.WorkRepository
import app.friday.domain.work.WorkView
import app.friday.domain.work.rules.HomeTodos
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

@Singleton
class FocusScreens(
    private val configs: ConfigRepository,
    private val ticker: TimeTicker,
    private val work: WorkRepository,
    private val plan: PlanRepository,
    private val time: TimeSource,
    private val memory: FocusSetupStore,
    private val scope: CoroutineScope,
) : FocusScreen {

    // ── Setup ──

    internal suspend fun initialSetup(origin: FocusOrigin): SetupLocal {
        val now = time.now()
        // An origin with a task: look it up among today's to-dos, falling back to the work view.
        val todo = runCatching {
            origin.taskId?.let { id -> todosNow().firstOrNull { it.id == id } ?: todoFromView(id, origin) }
        }.getOrNull()
        // Stored setup values are read on the IO dispatcher.
        val (last, stored, allowed) = withContext(Dispatchers.IO) {
            Triple(memory.lastMinutes, memory.choice, memory.allowed)
        }
        val switches = configs.config.value.presence.focus.switches.enabled
        val choice = FocusRules.chosen(stored, switchesOn = switches)
        val draft = FocusSetup.initial(origin, todo, last, choice, allowed, now)
        return SetupLocal(draft, lastMinutes = last)
    }

    /** Resolve a focused task from the live work snapshot when [todosNow] does not list it.
     * Null when the task is unknown or already done. */
    private suspend fun todoFromView(id: String, origin: FocusOrigin): FocusTodo? {
        val view = work.view.first()
        val task = view.task(TaskId(id)) ?: return null
        if (task.doneAt != null) return null
        return FocusTodo(
            id = task.id.value, title = task.title,
            blockId = origin.blockId, blockEndUtc = origin.blockEnd,
            budgetMin = task.estimateMin,
        )
    }

    // ── To-dos, built with the HomeTodos rules ──

    private suspend fun todosNow(): List<FocusTodo> {
        val view = work.view.first()
        return todosOf(view, plan.today.value, ticker.current().day, time.now())
    }

    private fun todosFlow(): Flow<List<FocusTodo>> =
        combine(work.view, plan.today, ticker.ticks) { view, today, tick ->
            todosOf(view, today, tick.day, tick.instant)
        }

    /** Open to-dos of [day], each with its earliest plan slice that has not ended yet and the task estimate. */
    private fun todosOf(
        view: WorkView,
        today: PlanToday?,
        day: LocalDate,
        now: Instant,
    ): List<FocusTodo> {
        // Without a plan, the system default zone is used.
        val zone = today?.zone ?: ZoneId.systemDefault()
        // Plan blocks count only when the plan is for the same day being listed; a plan for
        // another day gives no blocks, so no to-do gets a slice.
        val rows = (today?.takeIf { it.day == day }?.card?.blocks).orEmpty()
        val planned = rows.mapNotNull { it.taskId }.map(::TaskId).toSet()
        return HomeTodos.of(view, day, zone, planned).open.map { todo ->
            val mine = rows.filter { it.taskId == todo.task.id.value }
            val slice = mine.mapNotNull { b ->
                val s = b.startTime ?: return@mapNotNull null
                val e = b.endTime ?: return@mapNotNull null
                // Blocks missing a start or end time are skipped. Times are placed on [day] in the
                // plan's zone and converted to instants.
                Triple(b, day.atTime(s).atZone(zone).toInstant(), day.atTime(e).atZone(zone).toInstant())
            }.filter { (_, _, end) -> end.isAfter(now) }
                .minByOrNull { (_, start, _) -> start }
            FocusTodo(
                id = todo.task.id.value, title = todo.task.title,
                blockId = slice?.first?.blockId, blockStartUtc = slice?.second, blockEndUtc = slice?.third,
                budgetMin = todo.task.estimateMin,
            )
        }
    }
}
