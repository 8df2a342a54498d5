package app.friday.core.data.work

import app.friday.core.common.TimeSource
import app.friday.core.data.agenda.FakeScenario
import app.friday.domain.work.Completion
import app.friday.domain.work.Goal
import app.friday.domain.work.GoalId
import app.friday.domain.work.GoalKind
import app.friday.domain.work.GoalProgress
import app.friday.domain.work.IdSource
import app.friday.domain.work.OpId
import app.friday.domain.work.Refusal
import app.friday.domain.work.Task
import app.friday.domain.work.TaskId
import app.friday.domain.work.UndoResult
import app.friday.domain.work.WorkCommand
import app.friday.domain.work.WorkRepository
import app.friday.domain.work.WorkView
import app.friday.domain.work.entityId
import app.friday.domain.work.replay.PendingAction
import app.friday.domain.work.replay.PendingOp
import app.friday.domain.work.replay.Replay
import app.friday.domain.work.replay.ServerCopy
import app.friday.domain.work.rules.RefusalKind
import app.friday.domain.work.rules.Repeat
import app.friday.domain.work.rules.WorkDay
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn

/**
 * The offline work source. Two independent inputs reach [view]: the scenario's authored
 * [ServerCopy], and an in-memory [ops] list of accepted [PendingOp]s — both a [combine]d
 * [Flow], so a scenario swap and a captured edit each re-derive the screen on their own.
 * Nothing is persisted: the lists die with the process.
 */
internal class FakeWorkRepository(
    private val scenario: Flow<FakeScenario>,
    private val time: TimeSource,
    private val ids: IdSource = RandomIds,
    private val zone: () -> ZoneId = ZoneId::systemDefault,
) : WorkRepository {
    /**
     * Each queued op list is tagged with the scenario it was made on; it starts tagged with no
     * scenario, so no scenario ever matches the empty initial list.
     */
    private val ops = MutableStateFlow<Pair<FakeScenario?, List<PendingOp>>>(null to emptyList())

    /**
     * The current scenario's server copy with the [ops] overlaid by [Replay]. Queued edits
     * only apply to the scenario they were made on, so a scenario swap drops them from the
     * screen. [flowOn] keeps [build] off the caller's dispatcher.
     */
    override val view: Flow<WorkView> =
        scenario.distinctUntilChanged().combine(ops) { current, (madeOn, pending) ->
            Replay.apply(build(current), pending.takeIf { madeOn == current }.orEmpty())
        }.flowOn(Dispatchers.Default).distinctUntilChanged()

    private val refused = MutableStateFlow<List<Refusal>>(emptyList())
    override val refusals: Flow<List<Refusal>> = refused

    /**
     * A refused command queues nothing, so the result is null.
     */
    override suspend fun dispatch(command: WorkCommand): OpId? = dispatchAll(listOf(command)).firstOrNull()

    // In the Tasks scenario, commands on [REFUSED_TASK] are refused with [TASK_DELETED];
    // everything else is queued.
    override suspend fun dispatchAll(commands: List<WorkCommand>): List<OpId> {
        // The one instant read here stamps every refusal and both times of every queued op from
        // this call.
        val now = time.now()
        val current = scenario.first()
        // The partition keeps command order in both halves. REFUSED_TASK equals the id that
        // task(9) builds, "fake-9".
        val (refusedNow, accepted) = commands.partition { current == FakeScenario.Tasks && it.entityId == REFUSED_TASK }
        // Every refusal from one call gets its own OpId but the same `now`, which is the key
        // dismissRefusal groups on. Refusals from separate calls that share an instant are
        // dismissed together too.
        refused.value = refused.value + refusedNow.map { Refusal(OpId(ids.next()), TASK_DELETED, RefusalKind.of(TASK_DELETED), now) }
        val queued = accepted.map { PendingOp(OpId(ids.next()), PendingAction.Command(it), now, now) }
        val (madeOn, pending) = ops.value
        // Dispatching on a different scenario discards the ops queued on the previous one before
        // appending, so queued edits never carry across a swap.
        ops.value = current to (pending.takeIf { madeOn == current }.orEmpty() + queued)
        return queued.map { it.opId }
    }

    override suspend fun undo(opId: OpId): UndoResult {
        val (madeOn, pending) = ops.value
        val left = pending.filter { it.opId != opId }
        // The scenario tag is kept unchanged, so undoing on a stale list never re-tags it to the
        // current scenario.
        ops.value = madeOn to left
        // Removed only if some op had this id. An id that is not queued leaves the list as it was
        // and gives Unknown.
        return if (left.size < pending.size) UndoResult.Removed else UndoResult.Unknown
    }

    override suspend fun dismissRefusal(opId: OpId) {
        // Dismisses every refusal from the same dispatch, matched by its run instant.
        val runAt = refused.value.firstOrNull { it.opId == opId }?.runAt ?: return
        refused.value = refused.value.filterNot { it.runAt == runAt }
    }

    /**
     * The server copy for [scenario] on today's work day. `Tasks` shows every kind at once
     * ([everyKind]); `Spec` comes from [FakeSpecSeed]; the plain scenarios hand-author a task
     * set and carry a completion for every done task.
     */
    fun build(scenario: FakeScenario): ServerCopy {
        // Today is recomputed on every build, and [view] calls build on each scenario or ops
        // change. A day rollover shows up on the next such change.
        val today = WorkDay.of(time.now(), zone(), null)
        return when (scenario) {
            FakeScenario.Tasks -> everyKind(today)
            FakeScenario.Spec -> FakeSpecSeed(today, zone()).build()
            else -> {
                val tasks = plainTasks(scenario, today)
                // Only tasks with a doneAt get a completion, counted at the task's own count. In
                // Done, tasks 1 and 2 give two completions of 1 each.
                val done =
                    tasks
                        .filter { it.doneAt != null }
                        .map { Completion(it.id, today, it.count) }
                val goal = goal(id = "fake-goal-books", title = "Read 12 books", kind = GoalKind.Count, target = BOOKS, unit = "books", deadline = null)
                ServerCopy(tasks, listOf(goal), done, emptyList())
            }
        }
    }

    // Hand-authored task sets for the plain scenarios.
    private fun plainTasks(
        scenario: FakeScenario,
        today: LocalDate,
    ): List<Task> =
        when (scenario) {
            // Tasks and Spec are built elsewhere by build and never reach this branch. They are
            // listed so the when stays exhaustive.
            FakeScenario.Tasks, FakeScenario.Spec, FakeScenario.Bare -> emptyList()
            FakeScenario.InProgress ->
                listOf(
                    task(1, "Prepare slides", dueOn = today),
                    task(2, "Email the vendor", dueOn = today.plusDays(1)),
                )
            FakeScenario.Overdue ->
                listOf(
                    task(1, "File the expense report", dueOn = today.minusDays(THREE_DAYS)), // overdue 3d
                    task(2, "Call the bank", dueOn = today.minusDays(1)), // overdue yesterday
                    task(3, "Buy groceries", dueOn = today),
                    task(4, "Fix the bike", dueOn = today.plusDays(2)),
                )
            FakeScenario.Done ->
                listOf(
                    task(1, "Write the report", dueOn = today, doneAt = time.now()),
                    task(2, "Pay the electricity bill", dueOn = today, doneAt = time.now()),
                    task(3, "Order a birthday gift", dueOn = today.plusDays(1)),
                    task(4, "Clear the inbox", dueOn = today),
                    task(5, "Water the plants", dueOn = null),
                )
            FakeScenario.Busy ->
                listOf(
                    task(1, "Send the invoice", dueOn = today),
                    task(2, "Book the dentist", dueOn = today),
                    task(3, "Reply to the landlord", dueOn = today.plusDays(1)),
                    task(4, "Renew passport", dueOn = today.plusDays(THREE_DAYS)),
                    task(5, "Read the RFC", dueOn = null),
                    task(6, "Plan the offsite", dueOn = today.plusDays(FIVE_DAYS)),
                )
        }

    // The Tasks scenario: every task kind at once, with a count goal and a streak goal.
    private fun everyKind(today: LocalDate): ServerCopy {
        // The deadline is GOAL_DAYS (73) days after today, so it moves with the work day.
        val neet = goal("fake-goal-1", "NeetCode 150", GoalKind.Count, target = 150, unit = "problems", deadline = today.plusDays(GOAL_DAYS))
        val streak = goal("fake-goal-2", "Move every day", GoalKind.Streak, target = STREAK_TARGET, unit = null, deadline = null)
        val tasks =
            listOf(
                task(1, "Send the invoice", dueOn = today), // a dated one-off
                task(2, "File the expense report", dueOn = today.minusDays(THREE_DAYS)), // overdue, undone
                task(3, "Read the RFC", dueOn = null), // an undated one-off
                task(4, "Water the plants", dueOn = null, repeat = Repeat.Daily), // a recurring, tap-to-complete
                task(5, "NeetCode", dueOn = null, repeat = Repeat.Daily, count = 4, goal = neet.id), // recurring + tick-up + goal
                task(6, "Pushups", dueOn = null, repeat = Repeat.Daily, count = PUSHUPS, goal = streak.id), // recurring + tick-up + streak: the day's progress
                task(7, "Pay the rent", dueOn = null, repeat = Repeat.Monthly(today.dayOfMonth)), // monthly
                task(8, "Book the dentist", dueOn = today, doneAt = time.now()), // a done one-off
                task(9, "Recycle the old flyers", dueOn = today),
            )
        // The TaskIds must match the "fake-$n" ids that task builds. NeetCode stands at 2 of 4 for
        // today and Pushups at PUSHUPS_DONE (5) of PUSHUPS (12).
        val completions =
            listOf(
                Completion(TaskId("fake-5"), today, 2),
                Completion(TaskId("fake-6"), today, PUSHUPS_DONE),
                Completion(TaskId("fake-8"), today, 1),
            )
        // NEET_BEHIND is NEET_EXPECTED minus NEET_DONE with the fraction dropped: 71.2 − 63 = 8.2,
        // giving 8 and the label "8 behind".
        val progress =
            listOf(
                GoalProgress(neet.id, GoalKind.Count, NEET_DONE, 150, 0, NEET_EXPECTED, NEET_BEHIND, "$NEET_BEHIND behind"),
                GoalProgress(streak.id, GoalKind.Streak, STREAK_DONE, STREAK_TARGET, STREAK_DONE, null, null, null),
            )
        return ServerCopy(tasks, listOf(neet, streak), completions, progress)
    }

    private fun goal(
        id: String,
        title: String,
        kind: GoalKind,
        target: Int,
        unit: String?,
        deadline: LocalDate?,
    ) = Goal(GoalId(id), title, kind, target, unit, startsOn = null, deadline = deadline, archivedAt = null, createdAt = CREATED, updatedAt = CREATED, version = 1)

    /**
     * createdAt is CREATED plus n seconds, so task n is created n seconds after CREATED. Creation
     * order follows n, and no two tasks share an instant.
     */
    private fun task(
        n: Int,
        title: String,
        dueOn: LocalDate?,
        repeat: Repeat? = null,
        count: Int = 1,
        doneAt: Instant? = null,
        goal: GoalId? = null,
    ) = Task(
        TaskId("fake-$n"),
        title,
        notes = null,
        dueOn,
        repeat,
        goal,
        count,
        estimateMin = null,
        doneAt,
        deletedAt = null,
        createdAt = CREATED.plusSeconds(n.toLong()),
        updatedAt = CREATED,
        version = 1,
    )

    private companion object {
        // Creation instant stamped on every authored task and goal.
        val CREATED: Instant = Instant.parse("2026-01-01T00:00:00Z")
        const val BOOKS = 12
        const val THREE_DAYS = 3L
        const val FIVE_DAYS = 5L
        const val NEET_DONE = 63
        const val NEET_BEHIND = 8
        const val NEET_EXPECTED = 71.2
        const val PUSHUPS_DONE = 5
        const val PUSHUPS = 12
        const val GOAL_DAYS = 73L
        const val STREAK_DONE = 4
        const val STREAK_TARGET = 30
        const val TASK_DELETED = "task_deleted"

        // Commands on this authored task are refused in the Tasks scenario.
        const val REFUSED_TASK = "fake-9"
    }
}
