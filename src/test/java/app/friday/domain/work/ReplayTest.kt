/*
 * Checks Replay, which rebuilds a work view by applying pending ops in order on top of a
 * ServerCopy of tasks, goals and completions. Replay.before records the state ahead of a command;
 * an Undo action carrying that record returns the affected day or fields to it. The view reports
 * per-day counts, done state, the number of unacked ops and local ticks. The seq field gives each
 * op helper call a fresh id within one test.
 */
package app.friday.domain.work

import app.friday.domain.work.WorkFixtures.MON
import app.friday.domain.work.WorkFixtures.T0
import app.friday.domain.work.WorkFixtures.goal
import app.friday.domain.work.WorkFixtures.task
import app.friday.domain.work.replay.PendingAction
import app.friday.domain.work.replay.PendingOp
import app.friday.domain.work.replay.Replay
import app.friday.domain.work.replay.ServerCopy
import app.friday.domain.work.rules.Repeat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ReplayTest {
    /**
     * JUnit 4 builds a new instance per test method, so ids restart at op1 in each test.
     */
    private var seq = 0

    /**
     * Both instants on the op are T0 plus the given minutes.
     */
    private fun op(command: WorkCommand, acked: Boolean = false, minute: Long = 0) =
        PendingOp(OpId("op${++seq}"), PendingAction.Command(command), T0.plusSeconds(minute * 60), T0.plusSeconds(minute * 60), acked)

    private fun server(vararg tasks: Task, goals: List<Goal> = emptyList(), completions: List<Completion> = emptyList()) =
        ServerCopy(tasks.toList(), goals, completions, emptyList())

    @Test
    fun oneOffIsDoneOnceItsCountIsReachedAndReopensWhole() {
        val three = task("t", count = 3)
        val id = three.id
        val ops = listOf(
            op(WorkCommand.CompleteTask(id, MON.minusDays(1), 1), acked = true),
            // No count given: the rest of the task's count lands on the day.
            op(WorkCommand.CompleteTask(id, MON, null), minute = 5),
        )
        val view = Replay.apply(server(three), ops)
        // The acked op put 1 on the day before; the null count fills the rest, 3 − 1 = 2, on MON,
        // which reaches 3 and marks the task done.
        assertEquals(2, view.countOn(id, MON))
        assertNotNull(view.task(id)?.doneAt)
        // Only the unacked op is pending.
        assertEquals(1, view.pendingOps)
        // Local ticks include the acked op's day as well.
        assertEquals(listOf(MON.minusDays(1), MON), view.localTicks.map { it.onDate })
        // Reopening a done one-off clears its newest day only.
        val reopened = Replay.apply(server(three), ops + op(WorkCommand.ReopenTask(id, MON.plusDays(4))))
        // The reopen date is four days after MON, yet it clears MON, the newest day with a count,
        // and keeps the day before.
        assertNull(reopened.task(id)?.doneAt)
        assertEquals(0, reopened.countOn(id, MON))
        assertEquals(1, reopened.countOn(id, MON.minusDays(1)))
    }

    @Test
    fun repeatCountsPerDayAndUndoRestoresTheDay() {
        // A daily repeat needing 2 a day; the server already holds 1 on MON.
        val daily = task("d", count = 2, repeat = Repeat.Daily)
        val base = server(daily, completions = listOf(Completion(daily.id, MON, 1)))
        val tick = WorkCommand.CompleteTask(daily.id, MON, 2)
        // Taken against the server copy with no ops; raisedBy holds because the tick lifts MON
        // from 1 to 2.
        val before = Replay.before(base, emptyList(), tick)
        assertTrue(before.raisedBy(tick))
        val ticked = listOf(op(tick))
        assertEquals(2, Replay.apply(base, ticked).countOn(daily.id, MON))
        // The undo carries both the command and the state recorded before it.
        val undone = ticked + PendingOp(OpId("u"), PendingAction.Undo(tick, before), T0)
        assertEquals(1, Replay.apply(base, undone).countOn(daily.id, MON))
        // MON is back at 1 of 2, so the repeat is not done.
        assertNull(Replay.apply(base, undone).task(daily.id)?.doneAt)
    }

    @Test
    fun editsSkipDeletedTasksAndUndoRevertsOnlyTheirFields() {
        val t = task("t")
        val edit = WorkCommand.EditTask(t.id, title = Change.To("New"))
        val before = Replay.before(server(t), emptyList(), edit)
        val later = WorkCommand.EditTask(t.id, notes = Change.To("kept"))
        // The undo is applied after the later notes edit, yet only the title goes back.
        val view = Replay.apply(server(t), listOf(op(edit), op(later), PendingOp(OpId("u"), PendingAction.Undo(edit, before), T0)))
        assertEquals("t", view.task(t.id)?.title)
        assertEquals("kept", view.task(t.id)?.notes)
        // An edit while the task is deleted does nothing, so a restore brings back the old title.
        val restored = Replay.apply(server(t), listOf(op(WorkCommand.DeleteTask(t.id)), op(edit), op(WorkCommand.RestoreTask(t.id))))
        assertEquals("t", restored.task(t.id)?.title)
    }

    @Test
    fun goalDatesAndKindChangesAreChecked() {
        // A start date equal to the deadline is refused, so no goal is added.
        val add = WorkCommand.AddGoal(GoalId("g"), "G", GoalKind.Count, 10, startsOn = MON, deadline = MON)
        assertTrue(Replay.apply(server(), listOf(op(add))).goals.isEmpty())
        val count = goal("c", GoalKind.Count, 10)
        val linked = task("t", goal = count.id)
        // One completion on the linked task makes the goal ticked.
        val base = server(linked, goals = listOf(count), completions = listOf(Completion(linked.id, MON, 1)))
        // A ticked goal can't switch between counting kinds, but may become Open.
        val toStreak = Replay.apply(base, listOf(op(WorkCommand.EditGoal(count.id, kind = GoalKind.Streak))))
        // The switch to Streak is refused, so the kind stays Count.
        assertEquals(GoalKind.Count, toStreak.goal(count.id)?.kind)
        val toOpen = Replay.apply(base, listOf(op(WorkCommand.EditGoal(count.id, kind = GoalKind.Open))))
        // Becoming Open drops the target to 0, and the goal still counts as ticked.
        assertEquals(0, toOpen.goal(count.id)?.target)
        assertTrue(count.id in toOpen.tickedGoals)
    }
}
